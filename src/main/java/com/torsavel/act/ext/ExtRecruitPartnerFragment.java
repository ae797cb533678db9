/*
 * Shows the signed-in user's commission records in a paged pull-to-refresh list, and runs a chain
 * of server checks before opening the withdraw screen. The "act" and "datatype" values are stored
 * in the fragment arguments and read back in onCreateView; initView wires up the list, adapter and
 * buttons and starts a fetch, and initData then shows or hides the header areas. refreshData works
 * in two phases: it sends the request, and on success calls itself with isReq false to parse the
 * cached response and pass it to setData. The page field is shared by the refresh listeners,
 * refreshData and setData, and decides whether new rows replace the list or are appended to it.
 * The withdraw button checks the bank list, then the remaining withdraw count, then the usable
 * amount, and only then opens ExtWithdrawAct.
 */
package com.torsavel.act.ext;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.BrokerageBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtRecruitPartnerFragment extends MyFragment{
	private Context context;
	private View mainView;
 	private PullToRefreshListView ext_list;
 	private ExtListAdapter extListAdapter;
 	/**
 	 * The adapter keeps this same list object, so clearing or adding here followed by
 	 * notifyDataSetChanged is what changes the rows on screen.
 	 */
 	private List<BrokerageBean> data_list = new ArrayList<BrokerageBean>();
	/**
	 * One-based page number sent with each record request. It is reset to 1 on resume and on
	 * pull-down, raised on pull-up, and lowered again when a request for a page above 1 fails.
	 */
	private int page = 1;
	
	private LinearLayout ext_list_area;
	private LinearLayout ext_column_area;
	private LinearLayout ext_title_area;
	private LinearLayout ext_invite_area;
	private TextView ext_list_column1;
	private TextView ext_list_column2;
	private TextView ext_list_column3;
	private TextView ext_list_column4;
	private TextView ext_title_btn;
	private LinearLayout operation_btn;
	private TextView duobao_btn;
	private TextView withdraw_btn;
	/**
	 * Selects how rows are rendered and which header areas initData shows; only "ext_user_partner"
	 * shows anything.
	 */
	private  String act = null;
	/**
	 * Chooses the record type sent to the server: "commision_in" maps to "1", anything else to
	 * "2".
	 */
	private  String datatype = null;
	Dialog dialog= null;

	/**
	 * Android uses this no-argument form when it recreates the fragment, so act and datatype must
	 * then come from the arguments Bundle.
	 */
	public ExtRecruitPartnerFragment(){
		super();
	};
	
	/**
	 * The values go into the arguments Bundle as well as the fields, so onCreateView can restore
	 * them after the fragment is recreated.
	 */
	public ExtRecruitPartnerFragment(Context context,String act, String datatype){
		super();
		this.context = context;
		this.act = act;
		this.datatype = datatype;
		Bundle args = new Bundle();
		args.putString("act", act);
		args.putString("datatype", datatype);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The attaching activity replaces any context passed to the constructor. refreshData casts
		// it to MyActivity for the progress dialog, so the host must be a MyActivity.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Reading from the arguments gives the same values whether the fragment came from the
		// three-argument constructor or was recreated by the framework.
		act = getArguments().getString("act");
		datatype = getArguments().getString("datatype");
		
		mainView = inflater.inflate(R.layout.act_ext_fragment, container,
				false);
		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);
		//列表无数据提示
		final EmptyList_Layout_New emptyView = new EmptyList_Layout_New(context, "record");
		String[] strTip = {"赶快邀请好友赚取佣金吧~", "立即赚取"};
		emptyView.setData(R.drawable.nodata_commission, strTip, myApp.getLike_goods_list(), new View.OnClickListener() {//去赚取按钮
			@Override
			public void onClick(View v) {
				// CLEAR_TOP together with SINGLE_TOP reuses an ExtAct already on the stack instead
				// of stacking a new one.
				Intent intent = new Intent(context, ExtAct.class);
				intent.putExtra("act", "ext_invite_friends");
				intent.putExtra("fromActivity", "recruit");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		},null);
		// The empty view fills its parent and starts hidden. Adding it to the list's parent and
		// registering it with setEmptyView lets the list show it whenever the adapter has no rows.
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) ext_list.getParent()).addView(emptyView);
		ext_list.setEmptyView(emptyView);
		
		initView();//初始化view
		// Must run after initView, because initData changes the visibility of the areas that
		// initView looks up.
		initData();
        return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume builds a new adapter over the same data_list and requests page 1 again.
		// Because page is 1, setData then replaces the old rows instead of appending to them.
		page = 1;
		initView();
	}
	
	public void initView() {
		
		ext_list_area = (LinearLayout)mainView.findViewById(R.id.ext_list_area);
		ext_title_area  = (LinearLayout)mainView.findViewById(R.id.ext_title_area);
		ext_invite_area  = (LinearLayout)mainView.findViewById(R.id.ext_invite_area);
		ext_column_area  = (LinearLayout)mainView.findViewById(R.id.ext_column_area);
		ext_list_column1 = (TextView)mainView.findViewById(R.id.ext_list_column1);
		ext_list_column2 = (TextView)mainView.findViewById(R.id.ext_list_column2);
		ext_list_column3 = (TextView)mainView.findViewById(R.id.ext_list_column3);
		ext_list_column4 = (TextView)mainView.findViewById(R.id.ext_list_column4);
		ext_title_btn = (TextView)mainView.findViewById(R.id.ext_title_btn);
		ext_title_btn.setVisibility(View.GONE);
		//listview下拉刷新
		ext_list.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉下拉刷新
		extListAdapter = new ExtListAdapter(data_list,act);
		ext_list.setAdapter(extListAdapter);//把数据添加到 ext_list
		// Passing true forces a network request even when a cached record response already exists.
		refreshData(true,datatype);//刷新
		ext_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are cleared right away and page is reset, so the response is treated as a
				// fresh first page.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// setData appends when page is above 1. If the request fails, the callback in
				// refreshData lowers page again.
				page +=1;
				refreshData(true, datatype);
			}
		});
		
		operation_btn=(LinearLayout) mainView.findViewById(R.id.operation_btn);
		// Stays hidden until setData finds a positive commission amount.
		operation_btn.setVisibility(View.GONE);
		duobao_btn=(TextView) mainView.findViewById(R.id.duobao_btn);
		duobao_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "goods");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		
		withdraw_btn=(TextView) mainView.findViewById(R.id.withdraw_btn);
		withdraw_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshBankList();
			}
		});
	
	}

	  /**
	   * First step of the withdraw check. If reading the user id throws, the login screen opens,
	   * but the request below is still sent with user_id left empty.
	   */
	  public void refreshBankList(){
			String user_id = "";
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e1) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			myApp.getProtocol().requestBankList(context, true, user_id, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCodeEnum) {
					if (isSucc) {
						JSONObject json = myApp.getProtocol().fetchBankList();
						if (json != null) {
							// A res_code of 1 means success. Any other code shows the server's
							// message and returns false from the listener.
							if (1 != json.optInt("res_code")) {
								myApp.showToastInfo(json.optString("res_msg"));
								return false;
							} 
							
							Gson gson = new Gson();
							try {
								JSONArray bank_list = json.getJSONArray("List");
								List<UserBankBean> list = new ArrayList<UserBankBean>();
								for (int i = 0; i < bank_list.length(); i++) {
									 UserBankBean userBankBean = gson.fromJson(bank_list.get(i).toString(), UserBankBean.class);
									 list.add(userBankBean);
								}
				                // An empty bank list sends message 2432 to ExtPartnerAct's
				                // handler. A non-empty list shows the list areas and moves on to
				                // the withdraw-count check.
				                if(list.size()==0){
				                	 ExtPartnerAct.myHandler.sendEmptyMessage(2432);
				                }else{
				                	ext_list_area.setVisibility(View.VISIBLE);
				            		ext_title_area.setVisibility(View.GONE);
				            		ext_column_area.setVisibility(View.VISIBLE);
				            		ext_invite_area.setVisibility(View.VISIBLE);
				            		refreshWithdrawTimes();
				                }
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					return true;
				}
			});	
	  }
	  
	  	
	/**
	 * Second step of the withdraw check. It asks how many withdrawals are left, and if any remain
	 * it asks for the usable amount as the third step.
	 */
	public void refreshWithdrawTimes(){
		
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e1) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		myApp.getProtocol().requestBrokerageWithdrawTimes(context, true, user_id, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCodeEnum) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchBrokerageWithdrawTimes();
					if (json != null) {
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						} else {
							// optInt returns 0 when the key is missing, so a missing remTimes
							// stops the chain just like a real count of 0.
							int remTimes = json.optInt("remTimes");//剩余次数
							// Declared final so the nested callback can pass it on to
							// ExtWithdrawAct.
							final String maxTimes = json.optString("maxTimes");//上限次数
							if(remTimes == 0){
								myApp.showToastInfo("您本月提现次数已达上限");
							}else{
								String user_id = "";
								try {
									user_id = myApp.getUseInfoVo().getUserId();
								} catch (Exception e1) {
									Intent intent = new Intent(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								myApp.getProtocol().requestBrokerageUseable(context, true, user_id, new MyHttpCache.ResultListener() {
									@Override
									public boolean OnResult(boolean isSucc, ResultListenerCodeEnum resultListenerCodeEnum) {
										if (isSucc) {
											JSONObject json = myApp.getProtocol().fetchBrokerageUseable();
											if (json != null) {
												if (1 != json.optInt("res_code")) {
													myApp.showToastInfo(json.optString("res_msg"));
													return false;
												} 
												else{
													final double brokerage_free = json.optDouble("brokerage_free");
													double brokerage_usable = json.optDouble("brokerage_usable");//可提现
													// ExtWithdrawAct opens only for a nonzero usable
													// amount, carrying maxTimes and both amounts as
													// extras.
													if(brokerage_usable == 0){//可提现金额为0
														myApp.showToastInfo("您没有可提现的佣金");
													}
													else{
														Intent intent = new Intent(context, ExtWithdrawAct.class);
														intent.putExtra("maxTimes", maxTimes);
														intent.putExtra("brokerage_free", brokerage_free);
														intent.putExtra("brokerage_usable", brokerage_usable);
														startActivity(intent);
													}
												}
											}
										}
										return true;
									}
								});
							}
						}
					}
				}
				return true;
			}
		});	
	}
	
	/**
	 * Every area is hidden first. Only the combination of act "ext_user_partner" and datatype
	 * "commision_in" shows the list and column header, with three column titles. Any other
	 * combination leaves all four areas hidden.
	 */
	public void initData(){
		
		//先隐藏全部，再显示要显示的
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_invite_area.setVisibility(View.GONE);
		
		if (act.equals("ext_user_partner")) {
			
			// Keeps this fragment instance when the activity is recreated for a configuration
			// change.
			setRetainInstance(true);
			if(datatype.equals("commision_in")){
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("获得时间");
				ext_list_column2.setText("流水号");
				ext_list_column3.setText("获得佣金");
			}
		}
	}

	//刷新数据
	public void refreshData(boolean isReq,String datatype){
		
		final String type;
		if(datatype.equals("commision_in"))
			type = "1";
		else
			type = "2";
		// In the request phase (isReq true, or nothing cached yet), the callback calls this method
		// again with false, and that second call parses the cached response.
		if(isReq || myApp.getProtocol().fetchBrokerageRecord() == null){
			((MyActivity)context).showProgressDialog();
			String user_id = "";
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e1) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			//获取佣金明细
			myApp.getProtocol().requestBrokerageRecord( context,true,user_id,type,"0",page,new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc,
						ResultListenerCodeEnum resultListenerCodeEnum) {
					((MyActivity)context).hideProgressDialog();
					// The progress dialog and the pull animation are ended whether or not the
					// request succeeded.
					if(ext_list.isRefreshing())
						ext_list.onRefreshComplete();
					if(isSucc){
						refreshData(false,datatype);
					} else if (page > 1) {
						// Example: a failed request for page 3 sets page back to 2, so the next
						// pull-up asks for page 3 again. A failure on page 1 leaves it unchanged.
						page--;
					}

					return true;
				}
			});
		}
		else{
			try {
				JSONObject jsonObject = myApp.getProtocol().fetchBrokerageRecord();
				if(jsonObject != null){

					if(1 != jsonObject.optInt("res_code")){
						myApp.showToastInfo(jsonObject.optString("res_msg"));
					}
					else{
						//解析json列表
						List<BrokerageBean> listBrokerageBean = JSON.parseArray(jsonObject.getString("List"), BrokerageBean.class);
						setData(listBrokerageBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		}
		
		
	}
	
	
	/**
	 * Replaces the rows when page is 1 and appends otherwise. Example: page 1 returning 10 records
	 * gives 10 rows, and page 2 returning 10 more gives 20.
	 */
	public void setData(List<BrokerageBean> lists) {
		lists.size();
		
		if(page == 1)
			data_list.clear();
		for (BrokerageBean vo : lists) {
			data_list.add(vo);
		}
		
		// With no rows, the column header is hidden and pulling is disabled in both directions, so
		// only the empty view remains.
		if(data_list.size() == 0){
			ext_column_area.setVisibility(View.GONE);
			ext_list.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			ext_column_area.setVisibility(View.VISIBLE);
			ext_list.setMode(PullToRefreshBase.Mode.BOTH);
		}
		
		// A null or empty amount leaves operation_btn unchanged. Otherwise the amount is parsed as
		// a number: "12.50" shows the button and "0" hides it.
		if(myApp.getUseInfoVo().getCommision_amount()==null||"".equals(myApp.getUseInfoVo().getCommision_amount())){//用户可提现金额为空 则不显示
			
		}else{
			if(Double.parseDouble(myApp.getUseInfoVo().getCommision_amount())>0){
				operation_btn.setVisibility(View.VISIBLE);
			}else{
				operation_btn.setVisibility(View.GONE);
			}
		};
		extListAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Renders rows from the fragment's data_list, using the act value it was given to decide how
	 * each row looks.
	 */
	private class ExtListAdapter extends BaseAdapter {

		private List<BrokerageBean> datalist;
		private ViewHolder holder;
		private String act;
		
		public ExtListAdapter(List<BrokerageBean> datalist, String act) {
			this.datalist = datalist;
			this.act = act;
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

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already holds its ViewHolder in its tag, so inflating and the
			// findViewById lookups happen only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
				holder.common_partner_area = (LinearLayout) convertView.findViewById(R.id.common_partner_area);
				holder.common_item_1 =(TextView)convertView.findViewById(R.id.common_item_1);
				holder.common_item_2 =(TextView)convertView.findViewById(R.id.common_item_2);
				holder.common_item_3 =(TextView)convertView.findViewById(R.id.common_item_3);
				holder.common_partner_item_1 =(TextView)convertView.findViewById(R.id.common_partner_item_1);
				holder.common_partner_item_2 =(TextView)convertView.findViewById(R.id.common_partner_item_2);
				holder.common_partner_item_3 =(TextView)convertView.findViewById(R.id.common_partner_item_3);
				holder.common_partner_item_4 =(TextView)convertView.findViewById(R.id.common_partner_item_4);
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//首先都隐藏所有控件
			holder.common_area.setVisibility(View.GONE);
			holder.common_partner_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);

			BrokerageBean brokerageBean = datalist.get(position);
			if (act.equals("ext_user_partner")) {
				holder.common_area.setVisibility(View.GONE);
				holder.common_partner_area.setVisibility(View.GONE);

				DecimalFormat df = new DecimalFormat("#0.00");
				// Only change_type "1" records fill common_area. Any other record appears as a row
				// with all areas hidden.
				if(brokerageBean.getChange_type().equals("1")){
					holder.common_area.setVisibility(View.VISIBLE);
					// add_time is passed to Date as milliseconds since the epoch.
					long time = brokerageBean.getAdd_time();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_item_1.setText(sf.format(new Date(time)));
					holder.common_item_2.setText(brokerageBean.getSn());
					// The "#0.00" pattern always gives two decimals: 5 becomes "5.00" and 0.5
					// becomes "0.50".
					holder.common_item_3.setText(df.format(brokerageBean.getMoney())+"");
				}
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so they are looked up once per inflated row.
		 */
		public class ViewHolder {
			public LinearLayout common_area;
			public LinearLayout common_partner_area;
			public TextView common_item_1;
			public TextView common_item_2;
			public TextView common_item_3;
			public TextView common_partner_item_1;
			public TextView common_partner_item_2;
			public TextView common_partner_item_3;
			public TextView common_partner_item_4;
			public LinearLayout gift_area;
		}
	}
}
