/*
 * Shows one pull-to-refresh list inside a host MyActivity: either a user's gift records or partner
 * commission records, chosen by the act and datatype strings given at construction. onCreateView
 * inflates the layout, adds an empty view for the gift screen, wires the list in initView and
 * shows the header areas in initData; onResume then reloads page 1. Loading takes two steps.
 * refreshData(true, ...) asks the protocol object for the user detail, and on success its callback
 * calls refreshData(false, ...), which reads the fetched JSON, turns each gift entry into a map of
 * strings and passes the list to setData. setData fills data_list, the same list the inner adapter
 * reads, and the adapter binds each map into a gift card row.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.NewRecruitAct;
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

public class ExtFragment extends MyFragment{
	
	/**
	 * Replaced by the attaching activity in onAttach. refreshData casts it to MyActivity for the
	 * progress dialog, so the host has to be one.
	 */
	private Context context;
	
	private PullToRefreshListView ext_list;
	
	private LinearLayout ext_list_area, ext_title_area, ext_invite_area, ext_column_area;
	
	private TextView ext_list_column1, ext_list_column2, ext_list_column3, ext_list_column4;
	
	private TextView ext_title_btn;
	
	private ExtListAdapter extListAdapter;
	
	private View mainView;
	
	/**
	 * This is the same list object the adapter holds, so changes made in setData show after
	 * notifyDataSetChanged without handing the adapter a new list.
	 */
	private List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
	
	/**
	 * One-based page number sent with each request. Pull-down resets it to 1 and pull-up
	 * increments it; a failed request rolls it back unless it is already 1.
	 */
	private int page = 1;
	
	/**
	 * act picks the screen ("ext_user_partner" or "ext_user_gift") and datatype picks the sub-list
	 * and the request type. Both are dereferenced in onCreateView and initData without a null
	 * check, so they have to come from the three-argument constructor.
	 */
	private String act = null;
	private String datatype = null;
	
	Dialog dialog = null;

	public ExtFragment(){}
	
	public ExtFragment(Context context, String act, String datatype){
		this.context = context;
		this.act = act;	
		this.datatype = datatype;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mainView = inflater.inflate(R.layout.act_ext_fragment, container,false);
		
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);

		// Only the gift screen gets this. The empty view is added to the list's own parent and
		// registered through setEmptyView, so the list can show it in place of its rows when
		// data_list is empty.
		EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context, "record");
		if(act.equals("ext_user_gift")){
			emptyView.setData(R.drawable.nodata_gift_log, new String[] {"亲，您还没有红包呢","立即夺宝"}, myApp.getLike_goods_list(), null, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			emptyView.setLayoutParams(params);
			emptyView.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) ext_list.getParent();
			parent.addView(emptyView);
			ext_list.setEmptyView(emptyView);
		}
		
		// initView has to run first, because initData uses the area and column views it looks up.
		initView();
		initData();
		
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// This builds a fresh adapter over the same data_list and reattaches the listener, then
		// requests page 1. On first display it follows onCreateView, so initView runs twice.
		initView();
		page = 1;
		refreshData(true, datatype);
	}
	
	public void initView(){
		// BOTH lets the user pull down to reload and pull up for the next page; setData switches
		// this to DISABLED when there are no rows.
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		ext_list_area = (LinearLayout) mainView.findViewById(R.id.ext_list_area);
		ext_title_area = (LinearLayout) mainView.findViewById(R.id.ext_title_area);
		ext_invite_area = (LinearLayout) mainView.findViewById(R.id.ext_invite_area);
		ext_column_area = (LinearLayout) mainView.findViewById(R.id.ext_column_area);
		
		ext_list_column1 = (TextView) mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView) mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView) mainView.findViewById(R.id.ext_list_column3);
		ext_list_column4 = (TextView) mainView.findViewById(R.id.ext_list_column4);
		
		ext_title_btn = (TextView) mainView.findViewById(R.id.ext_title_btn);
		
		ext_title_btn.setVisibility(View.GONE);
		
		extListAdapter = new ExtListAdapter(data_list, act, datatype);
		ext_list.setAdapter(extListAdapter);
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Clearing before the request keeps old rows from showing while page 1 loads.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Incremented before the request so that refreshData sends the next page; the
				// failure path in the callback undoes it.
				page++;
				refreshData(true, datatype);
			}
		});
	}
	
	public void initData(){
		// Every area starts hidden and only those matching act and datatype are shown again, so an
		// unmatched datatype leaves the header empty.
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_invite_area.setVisibility(View.GONE);
		
		if(act.equals("ext_user_partner")){
			// setRetainInstance(true) keeps this instance and its fields across configuration
			// changes of the host.
			setRetainInstance(true);
			
			// The income list uses three columns; the commission-out list shows a fourth column
			// for withdrawal status.
			if(datatype.equals("commision_in")){
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				
				ext_list_column1.setText("获得时间");
				ext_list_column2.setText("流水号");
				ext_list_column3.setText("获得佣金");
			
			}else if(datatype.equals("commision_out")){
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column4.setVisibility(View.VISIBLE);
				
				ext_list_column1.setText("消费时间");
				ext_list_column2.setText("佣金金额");
				ext_list_column3.setText("消费方式");
				ext_list_column4.setText("提现状态");
			}
			
		}else if(act.equals("ext_user_gift")){
			setRetainInstance(true);

			ext_list_area.setVisibility(View.VISIBLE);

		}
	}
	
	public void refreshData(boolean isService, final String datatype){
		// data_type is what goes to the server, while datatype is kept to choose which JSON array
		// to read. For example, "commision_out_transfer" is requested as "commision_all", and
		// "ready" or "over" is requested as "gift".
		String data_type = datatype;
		// The invite tab has no list data, so nothing is requested.
		if(datatype.equals("invite_friends")){
			return;
		}else if(datatype.equals("commision_amount_in") || datatype.equals("commision_out_withdraw") || datatype.equals("commision_out_transfer")){
			data_type = "commision_all";
		}else if(datatype.equals("ready") || datatype.equals("over")){
			data_type = "gift";		//数据类型与参数不符
		}
		// This is the second step, reached from the callback with isService false, and it reads
		// the detail fetched by the last request. If no detail is available, the else branch sends
		// a new request instead.
		if(!isService && myApp.getProtocol().fetchUserDetail() != null){
			try {
				JSONObject vObj = myApp.getProtocol().fetchUserDetail();
				if(null == vObj)
					return;
				// Only res_code 1 counts as success. Any other code, including a missing one that
				// optInt reads as 0, shows res_msg and leaves the list unchanged.
				int res_code = vObj.optInt("res_code");
				if(1 != res_code){
					myApp.showToastInfo(vObj.optString("res_msg"));
					return;
				}

				// Only "ready" and "over" fill listdata. For any other datatype an empty list
				// reaches setData, which clears the rows on page 1.
				List<Map<String, Object>> listdata = new ArrayList<Map<String,Object>>();
				if(datatype.equals("ready")){			//未过期
					JSONArray jsonArr = vObj.getJSONArray("gift_ready_array");
					for (int i = 0; i < jsonArr.length(); i++){
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						Iterator<?> iter = jsonObj.keys();
						while(iter.hasNext()) {
							String key = (String) iter.next();
							// Each value is stored in its toString form, so the adapter can cast
							// every field to String and parse numbers itself.
							String value = jsonObj.get(key).toString();
							map.put(key, value);
						}
						listdata.add(map);
					}
				}else if(datatype.equals("over")){		//已过期
					JSONArray jsonArr = vObj.getJSONArray("gift_over_array");
					for (int i = 0; i < jsonArr.length(); i++){
						JSONObject jsonObj = jsonArr.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						Iterator<?> iter = jsonObj.keys();
						while(iter.hasNext()) {
							String key = (String) iter.next();
							String value = jsonObj.get(key).toString();
							map.put(key, value);
						}
						listdata.add(map);
					}
				}
				setData(listdata);
				
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}

		}else{
			String user_id = "";
			try {
				// If reading the user id throws, the login screen is opened, but the request below
				// still goes out with an empty user_id.
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e1) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			((MyActivity) context).showProgressDialog();
			// The request carries the server-side data_type, the user id, the literal "all" and
			// the current page. The outcome arrives through the listener rather than as a return
			// value.
			myApp.getProtocol().requestUserDetail(context, true, data_type, user_id, "all", page, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum errorCode) {
					((MyActivity) context).hideProgressDialog();
					// Ends the pull animation whether the request succeeded or failed.
					if (ext_list.isRefreshing()) {
						ext_list.onRefreshComplete();
					}
					if (isSucc) {
						// Re-enters with isService false to parse the fetched detail.
						refreshData(false, datatype);
						return true;
					}
					// Stepping back lets the next pull-up retry the page that failed; page 1 is
					// never lowered.
					if (page > 1) {
						page--;
					}
					return false;
				}
			});
		}
	}
	
	public void setData(List<Map<String, Object>> vos){
		// Page 1 replaces the rows and later pages append to them. For example, page 3 with 10
		// maps grows a 20-row list to 30.
		if (1 == page) {
			data_list.clear();
		}
		for (Map<String, Object> vo : vos) {
			data_list.add(vo);
		}
		// With no rows at all, both pull directions are turned off, so the empty view cannot be
		// pulled to reload; any rows turn them back on.
		if (0 == data_list.size()) {
			ext_list.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		}
		extListAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Binds each map in the shared data_list to an act_ext_listitem row. act and type are the
	 * fragment's values, copied when initView built the adapter.
	 */
	private class ExtListAdapter extends BaseAdapter{
		/**
		 * One holder field is shared by all rows; getView reassigns it before each use, so it only
		 * matters within a single call.
		 */
		private ViewHolder holder;
		private List<Map<String, Object>> datalist;
		private String act, type;
		
		public ExtListAdapter(List<Map<String, Object>> vos, String act, String type){
			this.datalist = vos;
			this.act = act;
			this.type = type;
		}
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New row views look up every child once and store them in the tag; recycled views get
			// them back from the tag.
			if(null == convertView){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
				holder.gift_background = (LinearLayout) convertView.findViewById(R.id.gift_background);
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
				holder.gift_value = (TextView) convertView.findViewById(R.id.gift_value);
				holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
				holder.gift_money = (TextView) convertView.findViewById(R.id.gift_money);
				holder.gift_time_begin = (TextView) convertView.findViewById(R.id.gift_time_begin);
				holder.gift_time_end = (TextView) convertView.findViewById(R.id.gift_time_end);
				holder.gift_desc = (TextView) convertView.findViewById(R.id.gift_desc);
				holder.gift_btn_area = (LinearLayout) convertView.findViewById(R.id.gift_btn_area);
				holder.gift_button = (Button) convertView.findViewById(R.id.gift_button);
				holder.used_gift = (TextView) convertView.findViewById(R.id.used_gift);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Both areas are hidden first so that a recycled view shows only what this row sets.
			// For any act other than the gift one, both stay hidden.
			holder.common_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			
			if(act.equals("ext_user_gift")){
				// Rows of type "4" get the new-recruit background and a button leading to
				// NewRecruitAct; every other type leads to the goods tab of MainAct2. The listener
				// is set on each bind, replacing the one from a recycled row, and either click
				// finishes the current activity.
				if(datalist.get(position).get("type").equals("4")){	//新人礼
					holder.gift_background.setBackgroundResource(R.drawable.red_new_recruit);
					holder.gift_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, NewRecruitAct.class);
							intent.putExtra("operation", "class");
							intent.putExtra("classId", "99999");
							intent.putExtra("barName", "新手专区");
							intent.putExtra("keywords_list", "");
							startActivity(intent);
							getActivity().finish();
						}
					});
				}else{
					holder.gift_background.setBackgroundResource(R.drawable.gift_background);
					holder.gift_button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, MainAct2.class);
							intent.putExtra("fragment", "goods");
							// SINGLE_TOP together with CLEAR_TOP brings back an existing MainAct2
							// from the task instead of stacking a new one.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							startActivity(intent);
							getActivity().finish();
						}
					});
				}
				holder.gift_area.setVisibility(View.VISIBLE);
				if(type.equals("ready")){			//未过期
					holder.gift_value.setText((String) datalist.get(position).get("amount"));
					holder.gift_name.setText((String) datalist.get(position).get("title"));
					holder.gift_money.setText(Html.fromHtml("金额：<font color=\"#dd2726\">" + datalist.get(position).get("balance")+"</font>个夺宝币"));
					
					// time_begin and time_end are epoch milliseconds held as strings; a
					// non-numeric value throws NumberFormatException here.
					long time_begin = Long.valueOf((String) datalist.get(position).get("time_begin"));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.gift_time_begin.setText("生效日期：" + sf.format(new Date(time_begin)));
					// A time_end of "0" means there is no end and shows the permanent-validity
					// text; any other number is formatted like time_begin.
					if(Long.parseLong((String) datalist.get(position).get("time_end")) == 0){
						holder.gift_time_end.setText("截止日期：永久有效");
					}else{
						long time_end = Long.valueOf((String) datalist.get(position).get("time_end"));
						holder.gift_time_end.setText("截止日期：" + sf.format(new Date(time_end)));
					}
					
					holder.gift_desc.setText("使用说明："+datalist.get(position).get("desc"));
					
				}else if(type.equals("over")){		//已过期
					holder.gift_value.setText((String) datalist.get(position).get("amount"));
					holder.gift_name.setText((String) datalist.get(position).get("title"));
					holder.gift_money.setText(Html.fromHtml("金额：<font color=\"#dd2726\">" + datalist.get(position).get("balance")+"</font>个夺宝币"));
					
					long time_begin = Long.valueOf((String) datalist.get(position).get("time_begin"));
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.gift_time_begin.setText("生效日期：" + sf.format(new Date(time_begin)));
					if(Long.parseLong((String) datalist.get(position).get("time_end")) == 0){
						holder.gift_time_end.setText("截止日期：永久有效");
					}else{
						long time_end = Long.valueOf((String) datalist.get(position).get("time_end"));
						holder.gift_time_end.setText("截止日期：" + sf.format(new Date(time_end)));
					}
					
					holder.gift_desc.setText("使用说明："+datalist.get(position).get("desc"));
					
					// Expired rows swap the action button for the status label.
					holder.gift_btn_area.setVisibility(View.VISIBLE);
					holder.gift_button.setVisibility(View.GONE);
					holder.used_gift.setVisibility(View.VISIBLE);
					// Y shows "used", while G, empty or null shows "expired". Any other value
					// leaves the label's text and colour from the view's previous binding.
					String usageState = (String) datalist.get(position).get("usageState");
					if(usageState != null && !usageState.equals("")){
						if(usageState.equals("Y")){
							holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
							holder.used_gift.setText("已使用");
						}else if(usageState.equals("G")){
							holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
							holder.used_gift.setText("已过期");
						}
					}else{
						holder.used_gift.setTextColor(getResources().getColor(R.color.app_color));
						holder.used_gift.setText("已过期");
					}
				}
				
			}
			return convertView;
		}
		/**
		 * Holds the child views of one row view, stored in that view's tag by getView.
		 */
		public class ViewHolder{
			private LinearLayout gift_background;
			public LinearLayout common_area;
			public TextView gift_value, gift_name, gift_money, gift_time_begin, gift_time_end, gift_desc, used_gift;
			public LinearLayout gift_area;		//礼券
			public LinearLayout gift_btn_area;
			public Button gift_button;			//去使用
		}
	}

}
