/*
 * Shows the signed-in user's score history in a pull-to-refresh list inside an activity. onCreate
 * builds the action bar and the list, attaches an empty-state view and calls refreshData(true).
 * refreshData works in two passes: with update true it sends a "score_all" request for the current
 * page, and the request's callback calls refreshData(false), which reads the stored response,
 * turns each element of its "score_in_array" into a map of string values and passes the maps to
 * setData. setData appends them to data_list, the same list object the adapter reads, so
 * notifyDataSetChanged is enough to redraw. The page field is shared by the pull listeners, the
 * request callback and setData.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分连接界面
 */
public class ExtScoreAct extends MyActivity {
	private LinearLayout ext_list_area,ext_title_area;
	private PullToRefreshListView listview;
	private TextView ext_title_tip,ext_title_btn;
	/**
	 * Held as a Context but cast to MyActivity when the progress dialog is shown or hidden, and
	 * used by the adapter to inflate rows.
	 */
	private Context context= this;
	/**
	 * One-based page number; 1 means the next setData replaces the list instead of appending to
	 * it.
	 */
	private int page = 1;
	/**
	 * Backing list handed by reference to extListAdapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private ExtListAdapter extListAdapter;
	private TextView ext_list_column1,ext_list_column2,ext_list_column3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ext_fragment);
		//actionbar,顶部条
		this.initBarView();
		this.initView();
		// The empty view is added to the list's parent before setEmptyView so the list can show it
		// when the adapter has no rows; it starts GONE and is left for the list to reveal.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context,"record");
		emptyView.setData(R.drawable.nodata_rechange_log,new String[] {"光是心动怎么行,充值行动走起来","立即夺宝"},
				myApp.getLike_goods_list(),null,null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listview.getParent()).addView(emptyView);
		listview.setEmptyView(emptyView);

		// initView must already have run, because the request callback touches listview and
		// setData touches extListAdapter.
		refreshData(true);
	}

	private void initBarView(){
		LinearLayout common_actionbar = (LinearLayout)findViewById(R.id.common_actionbar);
		common_actionbar.setVisibility(View.VISIBLE);
		TextView actionbar_tv_name = (TextView)findViewById(R.id.actionbar_tv_name);
		actionbar_tv_name.setText("我的积分");
		Button btn = (Button)findViewById(R.id.actionbar_btn_left);
		btn.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		ext_list_area = (LinearLayout)findViewById(R.id.ext_list_area);
		ext_list_area.setVisibility(View.VISIBLE);
		ext_list_column1 = (TextView)findViewById(R.id.ext_list_column1);
		ext_list_column1.setText("获得时间");
		ext_list_column2 = (TextView)findViewById(R.id.ext_list_column2);
		ext_list_column2.setText("渠道来源");
		ext_list_column3 = (TextView)findViewById(R.id.ext_list_column3);
		ext_list_column3.setText("获得积分");

		ext_title_area = (LinearLayout)findViewById(R.id.ext_title_area);
		ext_title_area.setVisibility(View.GONE);
		ext_title_tip = (TextView)findViewById(R.id.ext_title_tip);
		ext_title_tip.setVisibility(View.GONE);
		listview = (PullToRefreshListView)findViewById(R.id.ext_list);
		// BOTH enables pull-down and pull-up; setData switches this to DISABLED whenever the list
		// ends up empty.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		extListAdapter = new ExtListAdapter(data_list);
		listview.setAdapter(extListAdapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts over: after viewing pages 1 to 3, the list is emptied and only
				// page 1 is requested again.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the next page; if that request fails the callback steps back,
				// so a failed page 3 leaves page at 2.
				page++;
				refreshData(true);
			}
		});

		ext_title_btn = (TextView)findViewById(R.id.ext_title_btn);
		ext_title_btn.setVisibility(View.GONE);
	}

	/**
	 * 获得交易记录列表
	 * @param update
	 */
	public void refreshData(boolean update) {
		// update true always goes to the network; update false still does when there is no stored
		// response to read.
		if(update || myApp.getProtocol().fetchUserDetail() == null){
			String user_id = "";
			// If reading the user id throws, the login screen is started and the request below is
			// still sent with the empty id.
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			}catch (Exception e){
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			((MyActivity) context).showProgressDialog();
			myApp.getProtocol().requestUserDetail(context, true, "score_all", user_id,
					"all", page, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum res_code) {
							((MyActivity) context).hideProgressDialog();
							// The pull indicator is stopped on both success and failure.
							if (listview.isRefreshing()) {
								listview.onRefreshComplete();
							}
							if (isSucc) {
								// A second pass with update false parses the response now held by
								// the protocol object.
								refreshData(false);
								return true;
							}
							// Only pages above 1 are rolled back, so page never drops below 1.
							if (page > 1) {
								page--;
							}
							return false;
						}
					});
		}else{
			try{
				JSONObject jsonObject = myApp.getProtocol().fetchUserDetail();
				if (null != jsonObject) {
					// A res_code of 1 means success; any other value shows the server's res_msg as
					// a toast and leaves the list untouched.
					if (1 == jsonObject.optInt("res_code")) {
						List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
						JSONArray array = jsonObject.getJSONArray("score_in_array");
						for(int i = 0;i < array.length();i++){
							JSONObject json = array.getJSONObject(i);
							Map<String,Object> map = new HashMap<String,Object>();
							// Every value is stored as its toString form, which is why the adapter
							// casts entries to String and parses "time" with Long.valueOf.
							Iterator<?> iter = json.keys();
							while (iter.hasNext()) {
								String key = (String) iter.next();
								String value = json.get(key).toString();
								map.put(key, value);
							}
							list.add(map);
						}
						this.setData(list);
					}else{
						myApp.showToastInfo(jsonObject.optString("res_msg"));
					}
				}
			}catch(Exception e){
				// Any failure while parsing, such as a missing "score_in_array", is printed and
				// its message toasted; data_list is left as it was.
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
	}

	/**
	 * 设置数据
	 * @param lists
	 */
	public void setData(List<Map<String,Object>> lists){
		lists.size();
		// Page 1 replaces the rows, later pages append: 10 rows already shown plus 10 from page 2
		// gives 20.
		if (page == 1) {
			data_list.clear();
		}
		for(Map<String,Object> vo : lists){
			data_list.add(vo);
		}
		// With no rows, pulling is turned off entirely, including pull-down, and only the empty
		// view remains.
		if(data_list.size() == 0){
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
		}else {
			listview.setMode(PullToRefreshBase.Mode.BOTH);
		}
		extListAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws one row per map, reading the "time", "type" and "score" keys into three text columns.
	 */
	private class ExtListAdapter extends BaseAdapter{
		private ViewHolder holder;
		private List<Map<String,Object>> datalist;

		public ExtListAdapter(List<Map<String, Object>> datalist) {
			this.datalist = datalist;
		}
		public int getCount() {
			return datalist.size();
		}
		public Object getItem(int position) {
			return datalist.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run once
			// per inflated view.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_ext_listitem,null);
				holder.common_area = (LinearLayout)convertView.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView)convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView)convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView)convertView.findViewById(R.id.common_item_3);
				holder.gift_area = (LinearLayout)convertView.findViewById(R.id.gift_area);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The gift section of the shared row layout is always hidden here; only the common
			// three-column area is shown.
			holder.gift_area.setVisibility(View.GONE);
			holder.common_area.setVisibility(View.VISIBLE);

			if(datalist.size()>0){
				// "time" is treated as milliseconds since the epoch, the unit Date(long) takes; a
				// non-numeric string throws NumberFormatException.
				long time=Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(time)));
				holder.common_item_2.setText((String) datalist.get(position).get("type"));
				holder.common_item_3.setText((String) datalist.get(position).get("score"));
			}
			return convertView;
		}
		public class ViewHolder{
			public LinearLayout common_area;
			public LinearLayout gift_area;
			public TextView common_item_1;
			public TextView common_item_2;
			public TextView common_item_3;
		}
	}


}
