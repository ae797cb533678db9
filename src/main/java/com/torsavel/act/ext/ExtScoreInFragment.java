/*
 * Shows a paginated, pull-to-refresh list of the user's points records with the available balance
 * and an exchange button above it. Creating the view reads the stored arguments, binds the list
 * through initView, then sets column headers through initData. Each refresh asks the protocol
 * layer for the records; on success the cached JSON is parsed into string maps and appended to
 * data_list, which the adapter reads directly. A static handler lets other code ask for the
 * balance and list to be reloaded while the fragment is attached.
 */
package com.torsavel.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.WebViewVideoAct;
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
 * 积分明细
 */
public class ExtScoreInFragment extends MyFragment {
	private View mainView;
	/**
	 * Static, so it is replaced by each attach and reaches only the most recently attached
	 * instance.
	 */
	public static Handler extInHandler;
	private LinearLayout ext_list_area,ext_column_area,ext_title_area;
	private PullToRefreshListView ext_list;
	private TextView ext_title_tip,ext_title_btn;
	private Context context;
	/**
	 * Shared by reference with the adapter, so clearing or appending here is what the list shows
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	private ExtListAdapter extListAdapter;
	/**
	 * One-based page sent with each request; reset to 1 on pull-down, raised on pull-up and
	 * lowered again if that request fails.
	 */
	private int page = 1;
	private TextView ext_list_column1,ext_list_column2,ext_list_column3;

	//请求数据的接口
	private String act=null;
	private String datatype=null;

	Dialog dialog = null;

	public ExtScoreInFragment() {
	}

	/**
	 * Fields are also stored in the arguments, because onCreateView reads act and datatype back
	 * from there; a fragment made with the empty constructor has no arguments to read.
	 */
	public ExtScoreInFragment(Context con, String act, String type) {  
		this.context=con;
		this.act=act;
		this.datatype=type;
		Bundle args = new Bundle();
		args.putString("act", act);
		args.putString("datatype", type);
		setArguments(args);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued messages so a pending reload cannot reach views that no longer exist.
		if (extInHandler != null) {
			extInHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;	
		// Message 2421 triggers setScoreValue; other codes are ignored.
		extInHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2421:
						ExtScoreInFragment.this.setScoreValue();
						break;
				}
			}
		};
	}
	/**
	 * getUserId throwing is taken as "not logged in", which opens the login screen and stops;
	 * otherwise the balance is shown and initView rebinds the list and starts a new request.
	 */
	public void setScoreValue(){
		try {
			myApp.getUseInfoVo().getUserId();
		}catch (Exception e){
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
			return;
		}

		String scoreBalance = myApp.getUseInfoVo().getScore_cnt();
		ext_title_tip.setText("可用积分: " + scoreBalance);
		this.initView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Overwrites the constructor values so the right list is loaded when the system recreates
		// the fragment from its arguments.
		act = getArguments().getString("act");
		datatype = getArguments().getString("datatype");
		mainView =inflater.inflate(R.layout.act_ext_fragment,container,false);

		ext_list = (PullToRefreshListView)mainView.findViewById(R.id.ext_list);

		// The empty view is added to the list's parent so it sits beside the list, and
		// setEmptyView shows it only while the adapter reports zero items.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context,"record");
		emptyView.setData(R.drawable.nodata_gift_log,new String[] {"为自己的梦想添双脚印吧!","立即夺宝"},
				myApp.getLike_goods_list(),null,null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) ext_list.getParent()).addView(emptyView);
		ext_list.setEmptyView(emptyView);

		// initView must run first, since initData uses the views it looks up.
		this.initView();
		this.initData();
		return mainView;
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each call builds a new adapter over the same data_list and issues a fresh request, so
	 * calling it again keeps rows already loaded until page 1 returns.
	 */
	public void initView(){
		ext_list_area = (LinearLayout)mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout)mainView.findViewById(R.id.ext_title_area);
		ext_title_tip = (TextView)mainView.findViewById(R.id.ext_title_tip);
		ext_title_btn = (TextView)mainView.findViewById(R.id.ext_title_btn);
		//表格头部
		ext_column_area = (LinearLayout)mainView.findViewById(R.id.ext_column_area);
		ext_list_column1 = (TextView)mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView)mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView)mainView.findViewById(R.id.ext_list_column3);

		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		extListAdapter = new ExtListAdapter(data_list,act,datatype);
		ext_list.setAdapter(extListAdapter);

		//刷新数据
		refreshData(true,datatype);

		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Cleared before the request so rows from the old list are not shown with the new
				// page 1.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true,datatype);
			}
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: on page 3 a pull-up asks for page 4; if it fails the callback restores
				// 3 so the next pull-up retries 4.
				page++;
				refreshData(true,datatype);
			}
		});

	}
	/**
	 * Hides list and columns by default; only act "ext_user_score" shows them, with headers chosen
	 * by whether datatype is "score_in".
	 */
	public void initData(){
		ext_list_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.VISIBLE);
		ext_title_btn.setText("立即兑换");
		ext_title_btn.setVisibility(View.VISIBLE);
		ext_title_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), WebViewVideoAct.class);
				intent.putExtra("url", GlobalConfig.URL_API_SCORE_EXCHENGE);
				startActivity(intent);
			}
		});
		if (act.equals("ext_user_score")){
			// Retains the fragment instance across configuration changes for this list type.
			setRetainInstance(true);
			if (datatype.equals("score_in")){
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("获得时间");
				ext_list_column2.setText("渠道来源");
				ext_list_column3.setText("获得积分");
			} else {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("消费时间");
				ext_list_column2.setText("消费类型");
				ext_list_column3.setText("消费积分");
			}
		}
	}
	/**
	 * Only redirects to login when no user is available; with a logged-in user it does nothing.
	 */
	public void refreshScoreNum(){
		try {
			myApp.getUseInfoVo().getUserId();
		}catch (Exception e){
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
	}

	/**
	 * 获得交易记录列表
	 * @param update
	 */
	public void refreshData(boolean update,final String type) {
		// update true always requests; update false reads the cached response, falling back to a
		// request when none is cached.
		if(update || myApp.getProtocol().fetchUserDetail() == null){
			String user_id = "";
			try {
				// On failure the login screen opens but the request below still runs, with an
				// empty user id.
				user_id = myApp.getUseInfoVo().getUserId();
			}catch (Exception e){
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			// The request always asks for "score_in" and "all"; only page varies, and the type
			// parameter is not sent.
			myApp.getProtocol().requestUserDetail(context, true, "score_in", user_id,
					"all", page, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc, ResultListenerCodeEnum res_code) {
							((MyActivity) context).hideProgressDialog();
							// Ends the pull animation whether or not the request succeeded.
							if (ext_list.isRefreshing()) {
								ext_list.onRefreshComplete();
							}
							if (isSucc) {
								// Success re-enters with update false, which parses the response
								// now held by the protocol layer.
								refreshData(false,datatype);
								return true;
							}
							// Undoes the pull-up increment so a failed page is requested again;
							// page 1 is never lowered.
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
					// res_code 1 marks success; any other value shows res_msg as a toast.
					if (1 == jsonObject.optInt("res_code")) {
						List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
						JSONArray array = jsonObject.getJSONArray("score_in_array");
						for(int i = 0;i < array.length();i++){
							JSONObject json = array.getJSONObject(i);
							Map<String,Object> map = new HashMap<String,Object>();
							// Every field is stored as its toString value, so numbers arrive at
							// the adapter as strings.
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
		// Page 1 replaces the list; later pages append to it.
		if (page == 1) {
			data_list.clear();
		}
		for(Map<String,Object> vo : lists){
			data_list.add(vo);
		}
		ext_title_tip.setText("可用积分: " + myApp.getUseInfoVo().getScore_cnt());
		ext_title_btn.setText("立即兑换");
		// With no rows, title and column headers are hidden so only the empty view shows.
		if(data_list.size() == 0){
			ext_title_area.setVisibility(View.GONE);
			ext_column_area.setVisibility(View.GONE);
		}else{
			ext_title_area.setVisibility(View.VISIBLE);
			ext_column_area.setVisibility(View.VISIBLE);
		}
		extListAdapter.notifyDataSetChanged();
	}

	/**
	 * Renders each map in data_list as one row; it holds the fragment's list itself, not a copy.
	 */
	private class ExtListAdapter extends BaseAdapter{
		private ViewHolder holder;
		private List<Map<String,Object>> datalist;
		private String act;
		private String type;

		public ExtListAdapter(List<Map<String, Object>> datalist,String act,String type) {
			super();
			this.datalist = datalist;
			this.act=act;
			this.type = type;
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views through the tag holder so findViewById runs only when a
			// row is first inflated.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_ext_listitem,null);
				holder.common_area = (LinearLayout)convertView.findViewById(R.id.common_area);
				holder.common_item_1 = (TextView)convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 = (TextView)convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 = (TextView)convertView.findViewById(R.id.common_item_3);
				holder.common_item_4 = (TextView)convertView.findViewById(R.id.common_item_4);
				holder.gift_area = (LinearLayout)convertView.findViewById(R.id.gift_area);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Visibility is reset on every bind because recycled rows keep their previous state;
			// only the first three text cells are used.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			holder.common_area.setVisibility(View.VISIBLE);
			holder.common_item_4.setVisibility(View.GONE);
			
			if (type.equals("score_in")){
				// time must be a numeric string in milliseconds since the epoch; Long.valueOf
				// throws on anything else, including a missing key.
				long time=Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(time)));
				holder.common_item_2.setText((String) datalist.get(position).get("type"));
				holder.common_item_3.setText((String) datalist.get(position).get("score"));
			}else{
				long time=Long.valueOf((String) datalist.get(position).get("time"));
				SimpleDateFormat sf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				holder.common_item_1.setText(sf.format(new Date(time)));
				holder.common_item_2.setText((String) datalist.get(position).get("type"));
				holder.common_item_3.setText((String) datalist.get(position).get("score"));
			}
			return convertView;
		}
		
		/**
		 * Caches a row's child views so they are found once per inflated row.
		 */
		public class ViewHolder{
			public LinearLayout common_area;
			public TextView common_item_1;
			public TextView common_item_2;
			public TextView common_item_3;
			public TextView common_item_4;
			public LinearLayout gift_area;
		}
	}






}
