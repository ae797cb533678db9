/*
 * Lists one kind of purchase record in a pull-to-refresh list, fetched through the app protocol
 * with the act, datatype, goods and stage ids from the launch extras. Loading takes two steps:
 * refreshData(true) sends the request and, on success, calls itself with false to parse the
 * response the protocol has stored. setData then merges the parsed beans into the shared list that
 * the adapter reads, replacing it on page 1 and appending on later pages. Pulling down resets page
 * to 1 and pulling up advances it, so page reflects the page just requested when setData runs.
 */
package com.torsavel.act.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserParticipateAct;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.YgRecordBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordDetailGoods extends MyActivity{

	/**
	 * The activity itself, used for inflating rows, starting activities and, cast to MyActivity,
	 * for the progress dialog.
	 */
	private Context context = this;
	private PullToRefreshListView listView;
	private UserBuyDetailAdapter adapter;
	private LinearLayout record_goods_back;
	private ImageView no_data_imageview_goods;
	/**
	 * 1-based page index sent with each request; setData clears the list only when it is 1.
	 */
	private int page = 1;
	/**
	 * The adapter keeps this same list instance, so changes made here appear after
	 * notifyDataSetChanged.
	 */
	private List<YgRecordBean> list=new ArrayList<YgRecordBean>();
	BitmapUtils bitmapUtils;
	
	String status = null;//参与状态，用于请求接口时声明某种状态的参与记录
	String sub_status = null;//详细状态，某种参与状态下的子状态(即多种情况)
	String goods_id = null;
	String stage_id = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_record_goods);
		
		// Image loader for row icons, with the disk cache off and the same placeholder for loading
		// and failed images.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDiskCacheEnabled(false);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_no_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.icon_no_image);
	  
		Intent intent = getIntent();
		// status must be non-null, since refreshData calls equals on it; the other three may be
		// null and are sent as they are.
		status = intent.getStringExtra("act");
		sub_status = intent.getStringExtra("datatype");
		goods_id = intent.getStringExtra("current_goods_id");
		stage_id = intent.getStringExtra("current_stage_id");
		
		initBarView();
		
		initView();
	}
	
	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left); 
        btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		
		// Sets the bar's name view to a fixed title, whatever the act.
		TextView actionbar_tv_right = (TextView) findViewById(R.id.actionbar_tv_name);
		actionbar_tv_right.setText("夺宝记录");
	}
	
	private void initView(){
		record_goods_back = (LinearLayout) findViewById(R.id.record_goods_back);
		no_data_imageview_goods = (ImageView) findViewById(R.id.no_data_imageview_goods);
		
		listView = (PullToRefreshListView) findViewById(R.id.buy_record_list);
		// BOTH enables pull-down and pull-up, which below map to reloading page 1 and loading the
		// next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new UserBuyDetailAdapter(list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
						page = 1;
            refreshData(true, sub_status);
					}
					@Override
					public void onPullUpToRefresh(final PullToRefreshBase refreshView) {
						// page is advanced before the request, so the next page is fetched and
						// setData appends it instead of replacing the list.
						page++;
            refreshData(true, sub_status);
					}
		});
		
		//初次请求数据
		refreshData(true, sub_status);
	}
	
	/**
	 * With update true, or when the protocol holds no stored result, shows a progress dialog and
	 * requests data; otherwise parses the stored result and hands it to setData. Every call passes
	 * sub_status as datatype, so the request and the parsing use the same sub-status.
	 */
	private void refreshData(final boolean update, final String datatype) {
		if (update == true || myApp.getProtocol().fetchYgRecordInfo() == null) {
			((MyActivity)context).showProgressDialog();
			myApp.getProtocol().requestYgRecordInfo(this, true, stage_id, goods_id, null, status, sub_status, page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity)context).hideProgressDialog();
					// Ends the pull indicator only when a pull started this load; the first load
					// in initView runs without one.
					if (listView.isRefreshing())
						listView.onRefreshComplete();
					// Success re-enters with update false so the parsing branch reads what the
					// request stored; on failure nothing is parsed and the list keeps its rows.
					if (isSucc == true) {
		                refreshData(false, datatype);
					}
					return isSucc;
				}
			});			
		} else {
			JSONObject rootJson = myApp.getProtocol().fetchYgRecordInfo();
			if (rootJson == null) {
				return;
			}
			// Any res_code other than 1, including a missing one, which optInt reads as 0, shows
			// the server's res_msg and leaves the list untouched.
			int res_code = rootJson.optInt("res_code");
			if(1 != res_code){
				myApp.showToastInfo(rootJson.optString("res_msg"));
				return ;
			}
			try {
				Gson gson = new Gson();
				List<YgRecordBean> ygRecordList = new ArrayList<YgRecordBean>();
				// Only the single-record act with the process datatype is read, from the
				// yg_buy_single_record_process array; any other combination yields an empty list,
				// which still goes through setData.
				if(status.equals("yg_buy_single_record")){
					if("process".equals(datatype)){
						JSONArray yg_record_array = rootJson.getJSONArray("yg_buy_single_record_process");
						for(int i=0; i< yg_record_array.length(); i++){
							// Each array element is turned back into a JSON string and mapped onto
							// YgRecordBean by Gson.
							YgRecordBean ygRecordBean = gson.fromJson(yg_record_array.get(i).toString(), YgRecordBean.class);
							ygRecordList.add(ygRecordBean);
						}
					}
				}
				
				setData(ygRecordList); 
			} catch (Exception e) {
				// A parse failure shows the exception message and skips setData, so rows parsed
				// before the failure are not added.
				myApp.showToastInfo(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the empty-state panel when both the new batch and the current list are empty, then
	 * replaces the list on page 1 or appends on later pages, and refreshes the adapter.
	 */
	private void setData(List<YgRecordBean> ygRecordList) {
		if(ygRecordList.size() == 0 && list.size() == 0){
			record_goods_back.setVisibility(View.VISIBLE);
			no_data_imageview_goods.setImageResource(R.drawable.icon_no_image);
		}
		if (page == 1)
			list.clear();
		for(YgRecordBean yg : ygRecordList)
			list.add(yg);

		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Reads the activity's list by reference and recycles row views through ViewHolder tags.
	 */
	public class UserBuyDetailAdapter extends BaseAdapter {
		private List<YgRecordBean> list = null;

		public UserBuyDetailAdapter(List<YgRecordBean> li) {
			list = li;
		}

		@Override
		public int getCount() {
			return list.size();
		}
 
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and its views cached in a ViewHolder only when no recycled view is
			// passed in; recycled rows reuse the cached views from their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_record_item_goods, null);
				holder.img_icon = (ImageView) convertView.findViewById(R.id.record_img_icon);  
		    	holder.tv_name = (TextView) convertView.findViewById(R.id.record_tv_name);  
		    	holder.tv_area = (TextView) convertView.findViewById(R.id.record_tv_area);
		    	holder.tv_time = (TextView) convertView.findViewById(R.id.record_tv_time);
		    	holder.tv_buy = (TextView) convertView.findViewById(R.id.record_tv_buy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (list.size() > 0) {
				final YgRecordBean recordBean = list.get(position);
				
			    bitmapUtils.display(holder.img_icon, recordBean.getUser_icon());
		    	// Opens the logged-in user's own page in MainAct2 when the tapped record is
		    	// theirs, and that record user's participation page otherwise, including when no
		    	// one is logged in.
		    	holder.img_icon.setOnClickListener(new View.OnClickListener() {
		    		@Override
		    		public void onClick(View v) {
		    			UserBean userBean = myApp.getUseInfoVo();
		    			if (userBean != null) {
			    			if (userBean.getUserId().equals(recordBean.getUser_id())) {
					    		Intent intent = new Intent(context,MainAct2.class);
					    		intent.putExtra("fragment", "user");
					    		// SINGLE_TOP with CLEAR_TOP brings an existing MainAct2 to the
					    		// front and closes the activities above it instead of stacking a
					    		// new instance.
					    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    		startActivity(intent);		    				
			    			} else {
					    		Intent intent = new Intent(context,UserParticipateAct.class);
					    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					    		intent.putExtra("userId", recordBean.getUser_id());
					    		intent.putExtra("userImage", recordBean.getUser_icon());
					    		intent.putExtra("userNickName", recordBean.getUser_name());
					    		intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
					    		intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
					    		startActivity(intent);		    				
			    			}
		    			} else {
				    		Intent intent = new Intent(context,UserParticipateAct.class);
				    		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		intent.putExtra("userId", recordBean.getUser_id());
				    		intent.putExtra("userImage", recordBean.getUser_icon());
				    		intent.putExtra("userNickName", recordBean.getUser_name());
				    		intent.putExtra("userDegree", recordBean.getGoods_announce_user_degree());
				    		intent.putExtra("userMobile", recordBean.getGoods_announce_user_mobile());
				    		startActivity(intent);		    				
		    			}
		    		}
		    	});
		    	
		    	// Names are rendered as HTML, so markup in a name is shown formatted rather than
		    	// as text.
		    	holder.tv_name.setText(Html.fromHtml(recordBean.getUser_name()));
		    	holder.tv_area.setText("("+recordBean.getUser_area()+")");
                // Locale.CHINA fixes only the formatting symbols; the time zone is the device
                // default.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                // The purchase count is shown inside the fixed phrase, for example 3 gives 云购了3人次.
                holder.tv_buy.setText("云购了"+String.valueOf(recordBean.getUser_buy())+"人次");
		        // user_time is taken as milliseconds since the epoch, so 1000 prints one second
		        // past the epoch in the device's time zone.
		        holder.tv_time.setText(sf.format(new Date(Long.valueOf(recordBean.getUser_time()))));
			}
			
			return convertView;
		}
		
		protected class ViewHolder {
			ImageView img_icon;
			TextView tv_name, tv_area, tv_time,tv_buy;
		}
	}
   
}
