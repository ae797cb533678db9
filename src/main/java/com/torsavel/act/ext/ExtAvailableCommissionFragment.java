/*
 * Shows a paged, pull-to-refresh list of commission records and starts a withdraw flow from a
 * button. The datatype argument picks incoming or outgoing records. refreshData either sends a
 * request for the current page or, when update is false, reads the stored response and passes the
 * parsed beans to setData, which fills the list shared with the adapter. The page field is shared
 * by the pull handlers, the request callback and setData: page 1 replaces the list, later pages
 * append to it, and a failed request moves page back by one. The withdraw button chains three
 * requests (bank list, withdraw times, usable commission), and each step continues only when
 * res_code is 1.
 */
package com.torsavel.act.ext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.MyActivity;
import com.torsavel.MyFragment;
import com.torsavel.MyHttpCache.ResultListener;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.BrokerageBean;
import com.torsavel.bean.UserBankBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.view.EmptyList_Layout_New;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtAvailableCommissionFragment extends MyFragment {
	private PullToRefreshListView ext_list;
	private ExtListAdapter extListAdapter;
	/**
	 * The adapter holds this same list instance, so clear and add here show up once
	 * notifyDataSetChanged is called.
	 */
	private List<BrokerageBean> data_list = new ArrayList<BrokerageBean>();
	private LinearLayout ext_list_area, ext_title_area, ext_column_area, ext_invite_area;
	private TextView ext_list_column1, ext_list_column2, ext_list_column3, ext_list_column4, ext_title_btn;
	private View mainView;
	private Context context;
	/**
	 * 1-based page index sent with each record request; onResume and pull-down reset it, pull-up
	 * raises it, and a failed request lowers it again.
	 */
	private int page = 1;
	/**
	 * act and datatype are compared against "available_commision" and
	 * "commision_in"/"commision_out"; the method calls on them need both to be non-null.
	 */
	private String act = null, datatype = null;
	Dialog dialog = null;
	private LinearLayout operation_btn;
	private TextView duobao_btn, withdraw_btn;

	public ExtAvailableCommissionFragment() {// 默认构造函数，不能少！
	}

	/**
	 * Copies act and datatype into the arguments bundle, so a fragment rebuilt through the no-arg
	 * constructor can read them back in onCreateView.
	 */
	public ExtAvailableCommissionFragment(Context context, String act, String datatype) {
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
		// The attached activity replaces the context given to the constructor; refreshData casts
		// it to MyActivity, so the host must be one.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The arguments are re-read here because the fields are empty when the fragment was
		// rebuilt with the no-arg constructor.
		act = getArguments().getString("act");
		datatype = getArguments().getString("datatype");
		mainView = inflater.inflate(R.layout.act_ext_fragment, container, false);

		ext_list = (PullToRefreshListView) mainView.findViewById(R.id.ext_list);

		// 初始化空数据视图
		EmptyList_Layout_New view = new EmptyList_Layout_New(this.context, "record");
		// The empty view's button opens ExtAct on its invite-friends screen, marked as coming from
		// "available".
		view.setData(R.drawable.nodata_commission, new String[] { "赶快邀请好友赚取佣金吧~", "立即赚取" },
				myApp.getLike_goods_list(), new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ExtAct.class);
						intent.putExtra("act", "ext_invite_friends");
						intent.putExtra("fromActivity", "available");
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// 防止打开多个activity
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);

					}
				}, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		view.setVisibility(View.GONE);
		((ViewGroup) ext_list.getParent()).addView(view);
		ext_list.setEmptyView(view);
		// initView must run before initData, because initData uses the area and column views that
		// initView looks up.
		initView();
		initData();
		return mainView;
	}

	/**
	 * Resets page and runs initView again. That builds a new adapter over the same list, re-binds
	 * the listeners and sends a page-1 request. On first display, onCreateView and onResume both
	 * run initView.
	 */
	public void onResume() {
		super.onResume();
		page = 1;
		initView();
	}

	public void initView() {
		ext_list.setMode(Mode.BOTH);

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
		// A new adapter is created on every initView call, but it always wraps the same data_list.
		extListAdapter = new ExtListAdapter(data_list, act);
		ext_list.setAdapter(extListAdapter);
		refreshData(true, datatype);
		ext_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stale rows are cleared at once, before the response arrives; setData clears
				// again for page 1.
				data_list.clear();
				extListAdapter.notifyDataSetChanged();
				page = 1;
				refreshData(true, datatype);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; if the request fails, the callback lowers
				// it, so the next pull asks for the same page again.
				page += 1;
				refreshData(true, datatype);
			}

		});
		// 夺宝按钮
		operation_btn = (LinearLayout) mainView.findViewById(R.id.operation_btn);
		duobao_btn = (TextView) mainView.findViewById(R.id.duobao_btn);
		duobao_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转夺宝fragment
				duobao_btn.setClickable(false);
				Intent intent = new Intent(context, MainAct2.class);
				intent.putExtra("fragment", "goods");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// 防止打开多个activity
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		// 提现按钮
		withdraw_btn = (TextView) mainView.findViewById(R.id.withdraw_btn);
		withdraw_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 请求可提现额度及提现次数
				refreshBankList();
				// Disabled until initView re-binds the listener, so repeated taps do not start
				// extra request chains.
				withdraw_btn.setClickable(false);
			}
		});
	}

	/**
	 * First step of the withdraw chain: an empty bank list notifies the host activity's handler; a
	 * non-empty list reveals the areas and moves on to refreshWithdrawTimes.
	 */
	public void refreshBankList() {
		String user_id = "";
		try {
			// getUserId throws when no user info is held; the catch opens the login screen, and
			// execution still reaches the request below.
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		myApp.getProtocol().requestBankList(context, true, user_id, new ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					// The response stored by the protocol layer after the request is read back
					// here; the other fetch methods follow the same request-then-fetch pattern.
					JSONObject json = myApp.getProtocol().fetchBankList();
					if (json != null) {

						// optInt yields 0 when res_code is absent, so a missing code is handled
						// like any code other than 1: show res_msg and return false.
						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						} else {
							Gson gson = new Gson();
							try {
								JSONArray bank_list = json.getJSONArray("List");
								List<UserBankBean> list = new ArrayList<UserBankBean>();
								for (int i = 0; i < bank_list.length(); i++) {
									// Each array element is turned back into text and parsed on
									// its own by Gson into a UserBankBean.
									UserBankBean userBankBean = gson.fromJson(bank_list.get(i).toString(),
											UserBankBean.class);
									list.add(userBankBean);
								}
								if (list.size() == 0) {
									// 发出没有添加银行卡的消息
									ExtAvailableCommissionAct.myHandler
											.sendEmptyMessage(2432);
								} else {
									// At least one bank card exists, so the list and invite areas
									// are shown before the withdraw-times check.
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
				}
				return true;
			}
		});
	}

	/**
	 * Second and third steps of the withdraw chain. Remaining withdraw times are checked first,
	 * then the usable commission. Only when both allow it is ExtWithdrawAct opened.
	 */
	public void refreshWithdrawTimes() {
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			startActivity(intent);
		}
		myApp.getProtocol().requestBrokerageWithdrawTimes(context, true, user_id, new ResultListener() {

			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc) {
					JSONObject json = myApp.getProtocol().fetchBrokerageWithdrawTimes();
					if (json != null) {

						if (1 != json.optInt("res_code")) {
							myApp.showToastInfo(json.optString("res_msg"));
							return false;
						} else {
							// A missing remTimes reads as 0 and gives the limit-reached toast;
							// maxTimes is kept as text and passed on unchanged.
							int remTimes = json.optInt("remTimes");
							String maxTimes = json.optString("maxTimes");
							if (remTimes == 0) {
								myApp.showToastInfo("您本月提现次数已达上限");
							} else {
								String user_id = "";
								try {
									user_id = myApp.getUseInfoVo().getUserId();
								} catch (Exception e) {
									Intent intent = new Intent(context, UserLoginAct.class);
									intent.putExtra("select", "user");
									startActivity(intent);
								}
								myApp.getProtocol().requestBrokerageUseable(context, true, user_id,
										new ResultListener() {
											@Override
											public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
												if (isSucc) {
													JSONObject jsonObject = myApp.getProtocol()
															.fetchBrokerageUseable();
													if (jsonObject != null) {
														if (1 != jsonObject.optInt("res_code")) {
															myApp.showToastInfo(jsonObject.optString("res_msg"));
															return false;
														} else {
															double brokerage_free = jsonObject
																	.optDouble("brokerage_free");
															double brokerage_usable = jsonObject
																	.optDouble("brokerage_usable");
															// Only an exact zero blocks the withdraw; any other
															// value, such as 0.01, opens the withdraw screen.
															if (brokerage_usable == 0) {
																myApp.showToastInfo("您没有可提现的佣金");
															} else {
																// 跳转到提现Act
																Intent intent = new Intent(context,
																		ExtWithdrawAct.class);
																// The withdraw screen receives maxTimes as a String
																// and both amounts as double extras.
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
	 * Hides all four areas. Only when act is "available_commision" does it show the list and
	 * column header, with labels for "commision_in" or "commision_out". Any other datatype leaves
	 * everything hidden. setRetainInstance(true) keeps this instance across configuration changes.
	 */
	public void initData() {
		// 屏蔽所有
		ext_list_area.setVisibility(View.GONE);
		ext_title_area.setVisibility(View.GONE);
		ext_column_area.setVisibility(View.GONE);
		ext_invite_area.setVisibility(View.GONE);
		if (act.equals("available_commision")) {// 可用佣金
			setRetainInstance(true);

			if (datatype.equals("commision_in")) {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_list_column4.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column1.setText("获得时间");
				ext_list_column2.setText("流水号");
				ext_list_column3.setText("获得佣金");
				ext_list_column4.setText("佣金来源");
			} else if (datatype.equals("commision_out")) {
				ext_list_area.setVisibility(View.VISIBLE);
				ext_column_area.setVisibility(View.VISIBLE);
				ext_list_column4.setVisibility(View.VISIBLE);
				ext_list_column1.setText("消费时间");
				ext_list_column2.setText("佣金消费");
				ext_list_column3.setText("消费方式");
				ext_list_column4.setText("消费状态");
			}

		}

	}

	/**
	 * With update true, it shows the progress dialog and requests the current page. The callback
	 * then hides the dialog, ends the pull animation and, on success, calls this method with
	 * update false to render the stored result. With update false and a stored result, it parses
	 * and shows that result without a request.
	 */
	public void refreshData(boolean update, final String datatype) {
		String type = "";
		// The record type is "1" only for "commision_in"; "commision_out" and any other value give
		// "2".
		if (datatype.equals("commision_in")) {// 可用佣金明细
			type = "1";// 佣金方式
		} else {
			type = "2";// 佣金方式
		}
		// 判断值存在
		if (!update && myApp.getProtocol().fetchBrokerageRecord() != null) {
			try {
				JSONObject jsonObject = myApp.getProtocol().fetchBrokerageRecord();
				if (jsonObject != null) {
					if (1 != jsonObject.optInt("res_code")) {

						myApp.showToastInfo(jsonObject.optString("res_msg"));
					} else {
						// getString throws JSONException when "List" is absent; the catch below
						// shows the exception message as a toast.
						List<BrokerageBean> listBrokerageBean = JSON.parseArray(jsonObject.getString("List"),
								BrokerageBean.class);
						setData(listBrokerageBean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				myApp.showToastInfo(e.getMessage());
			}
		} else {
			// 展示加载进度
			((MyActivity) this.context).showProgressDialog();
			String user_id = "";
			try {
				user_id = myApp.getUseInfoVo().getUserId();
			} catch (Exception e) {
				Intent intent = new Intent(context, UserLoginAct.class);
				intent.putExtra("select", "user");
				startActivity(intent);
			}
			myApp.getProtocol().requestBrokerageRecord(context, true, user_id, type, "2", page, new ResultListener() {

				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					((MyActivity) context).hideProgressDialog();
					// The pull indicator is stopped for both success and failure, so the list
					// never stays in its refreshing state.
					if (ext_list.isRefreshing()) {
						ext_list.onRefreshComplete();
					}
					if (isSucc) {
						refreshData(false, datatype);
					} else if (page > 1) {
						page--;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Example: page 1 with 10 records leaves 10 rows; page 2 with 10 more leaves 20.
	 */
	public void setData(List<BrokerageBean> lists) {
		int number = lists.size();

		if (page == 1) {
			data_list.clear();
		}
		for (BrokerageBean vo : lists) {
			data_list.add(vo);
		}
		// An empty result hides the column header and turns pulling off; any rows turn both pull
		// directions back on.
		if (data_list.size() == 0) {
			ext_column_area.setVisibility(View.GONE);
			ext_list.setMode(Mode.DISABLED);
		} else if (data_list.size() > 0) {
			ext_column_area.setVisibility(View.VISIBLE);
			ext_list.setMode(Mode.BOTH);
		}
		// 有佣金余额时才显示操作按钮
		if (myApp.getUseInfoVo().getCommision_amount() != null && !"".equals(myApp.getUseInfoVo().getCommision_amount())) {
			if (Double.parseDouble(myApp.getUseInfoVo().getCommision_amount()) > 0) {
				operation_btn.setVisibility(View.VISIBLE);
			} else {
				operation_btn.setVisibility(View.GONE);
			}
		}
		extListAdapter.notifyDataSetChanged();
	}

	/**
	 * Renders rows only for act "available_commision"; for any other act every row stays blank.
	 */
	private class ExtListAdapter extends BaseAdapter {

		private List<BrokerageBean> datalist;
		private String act;
		private ViewHolder holder;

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

		/**
		 * Views are cached in a ViewHolder on the row's tag. All areas are hidden first, so a
		 * recycled row does not keep the visibility of the record it showed before.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(R.layout.act_ext_listitem, null);
				holder.common_area = (LinearLayout) convertView.findViewById(R.id.common_area);
				holder.common_partner_area = (LinearLayout) convertView.findViewById(R.id.common_partner_area);
				holder.common_partner_item_1 = (TextView) convertView.findViewById(R.id.common_partner_item_1);
				holder.common_partner_item_2 = (TextView) convertView.findViewById(R.id.common_partner_item_2);
				holder.common_partner_item_3 = (TextView) convertView.findViewById(R.id.common_partner_item_3);
				holder.common_partner_item_4 = (TextView) convertView.findViewById(R.id.common_partner_item_4);
				holder.gift_area = (LinearLayout) convertView.findViewById(R.id.gift_area);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.common_area.setVisibility(View.GONE);
			holder.common_partner_area.setVisibility(View.GONE);
			holder.gift_area.setVisibility(View.GONE);
			final BrokerageBean brokerageBean = datalist.get(position);
			if (act.equals("available_commision")) {
				holder.common_area.setVisibility(View.GONE);
				holder.common_partner_area.setVisibility(View.GONE);
				holder.common_partner_item_4.setVisibility(View.GONE);
				// Example: 5 formats as "5.00", 0.5 as "0.50" and 1234.567 as "1234.57".
				DecimalFormat df = new DecimalFormat("#0.00");
				// change_type "1" fills time, serial number, amount and source. Any other value
				// fills time, amount, type and status. Both layouts match the column labels set in
				// initData.
				if (brokerageBean.getChange_type().equals("1")) {
					holder.common_partner_area.setVisibility(View.VISIBLE);
					holder.common_partner_item_4.setVisibility(View.VISIBLE);
					// add_time is cast to long and read as epoch milliseconds, then formatted in
					// the device time zone.
					long time = (long) brokerageBean.getAdd_time();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_partner_item_1.setText(sf.format(new Date(time)));
					holder.common_partner_item_2.setText(brokerageBean.getSn());
					holder.common_partner_item_3.setText(df.format(brokerageBean.getMoney()) + "");
					holder.common_partner_item_4.setText(brokerageBean.getTrade_type_str());
				} else {
					holder.common_partner_area.setVisibility(View.VISIBLE);
					holder.common_partner_item_4.setVisibility(View.VISIBLE);
					long time = (long) datalist.get(position).getAdd_time();
					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					holder.common_partner_item_1.setText(sf.format(new Date(time)));
					holder.common_partner_item_2.setText(df.format(brokerageBean.getMoney()) + "");
					holder.common_partner_item_3.setText(brokerageBean.getTrade_type_str());
					holder.common_partner_item_4.setText(brokerageBean.getCheck_status_str());
				}

			}
			return convertView;
		}

		/**
		 * Holds the looked-up row views so getView does not call findViewById again for a recycled
		 * row.
		 */
		public class ViewHolder {
			public LinearLayout common_area, common_partner_area, gift_area;
			public TextView common_partner_item_1, common_partner_item_2, common_partner_item_3,
					common_partner_item_4;
		}
	}
}
