/*
 * Runs the recharge screen: the user picks an amount from a fixed grid, or enters one through a
 * dialog, and picks a payment method from a list loaded through the app protocol. A static Handler
 * recomputes the displayed discounted amount from the shared rechargeMoney and percentage fields,
 * so onCreate must create it before setData posts to it. The recharge button either opens the
 * shopping-card screen or hands the amount and type to a Recharge helper. Payment results come
 * back through onActivityResult, onResume or the SDK's responseData callback, and each is
 * forwarded as a broadcast to OnRechargeReceiver tagged with the type and rechargeFrom.
 */
package com.torsavel.act.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.ResponseListener;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.OnRechargeReceiver;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.act.main.adapter.RechargeMoneyAdapter;
import com.torsavel.act.main.adapter.RechargeWayAdapter;
import com.torsavel.bean.Code;
import com.torsavel.bean.RechargeTypeBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.myinterface.OnRefreshPayOptionsListener;
import com.torsavel.view.GridViewForScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 充值
 */
public class UserRechargeAct2 extends MyActivity implements ResponseListener {
	private LinearLayout rechage_money_intro;
	private TextView recharge_money_desc, recharge_money_base, recharge_money_win;
	private Button recharge_btn;
	private RechargeMoneyAdapter rechargeMoneyAdapter;
	private RechargeWayAdapter rechargeWayAdapter;
	/**
	 * Grid labels, indexed by clicked position; the last entry is not numeric, so parsing it
	 * yields 0 in the handler.
	 */
	private String[] moneyStr = {"50", "100", "200", "500", "1000", "其他金额"};
	private Dialog czDlg = null;
	/**
	 * Discount factor read in setData; stays 0.0 when the user level is 0 or less.
	 */
	private double percentage;

	private String rechargeMoney;
	private GridViewForScrollView recharge_money_gv;
	private ListView recharge2_way_lv;
	private ArrayList<RechargeTypeBean> rechargeList = new ArrayList<>();
	/**
	 * Method type chosen at the last button press; onActivityResult and responseData read it to
	 * tag their broadcasts.
	 */
	private String rechargeType = "";
	int recharge_money = 0;

	/**
	 * Static and public, so it is reachable outside the instance; each onCreate replaces it.
	 */
	public static Handler myHandler;
	private String rechargeFrom = "recharge";
	public static boolean isPaying = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 111 recomputes from the current rechargeMoney, 112 first takes a new amount
				// string from msg.obj, 113 hides the discount views, and 114 reruns setData.
				switch (msg.what) {
					case 111:
						try {
							// A non-numeric amount such as the custom-amount label falls to 0
							// instead of throwing.
							recharge_money = Integer.parseInt(rechargeMoney);
						} catch (Exception e) {
							recharge_money = 0;
						}
						double money = getMoney(recharge_money, percentage);
						recharge_money_base.setText("" + recharge_money);
						recharge_money_win.setText("" + money);
						break;
					case 112:
						rechargeMoney = (String) msg.obj;
						try {
							recharge_money = Integer.parseInt(rechargeMoney);
						} catch (Exception e) {
							recharge_money = 0;
						}
						double m = getMoney(recharge_money, percentage);
						recharge_money_base.setText("" + recharge_money);
						recharge_money_win.setText("" + m);
						break;
					case 113:
						recharge_money_desc.setVisibility(View.GONE);
						rechage_money_intro.setVisibility(View.INVISIBLE);
						break;
					case 114:
						setData();
						break;
					default:
						break;
				}
			}
		};
		setContentView(R.layout.act_user_recharge2);
		ValnoZaInterface.refreshCallBack(this);

		initBarView();
		initView();
		setData();
		requestPayOptions(true);
	}

	public void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("充值");
	}

	private void initView() {
		rechage_money_intro = (LinearLayout) findViewById(R.id.rechage2_money_intro);
		recharge_money_desc = (TextView) findViewById(R.id.recharge2_money_desc);
		recharge_money_base = (TextView) findViewById(R.id.recharge2_money_base);
		recharge_money_win = (TextView) findViewById(R.id.recharge2_money_win);

		recharge_money_gv = (GridViewForScrollView) findViewById(R.id.recharge2_money_gv);
		recharge_money_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				rechargeMoney = moneyStr[position];
				rechargeMoneyAdapter.setSelectedPosition(rechargeMoney);
				rechargeMoneyAdapter.notifyDataSetChanged();
				myHandler.sendEmptyMessage(111);

				if (rechargeMoney != null && rechargeMoney.equals("其他金额")) {
					// The clicked cell's TextView is passed to the dialog, which can then show the
					// entered amount in that cell.
					czDlg = myApp.getDialogGetter().getRechargeMoneyDialog(UserRechargeAct2.this, ((TextView) arg1));
					czDlg.show();
				}

			}
		});
		// Preselects the first amount (50) so a press without a grid click still has an amount.
		rechargeMoney = moneyStr[0];
		rechargeMoneyAdapter = new RechargeMoneyAdapter(this, moneyStr);
		recharge_money_gv.setAdapter(rechargeMoneyAdapter);
		rechargeMoneyAdapter.setSelectedPosition(rechargeMoney);

		recharge2_way_lv = (ListView) findViewById(R.id.recharge2_way_lv);
		rechargeWayAdapter = new RechargeWayAdapter(this, rechargeFrom, rechargeList);
		recharge2_way_lv.setAdapter(rechargeWayAdapter);


		recharge_btn = (Button) findViewById(R.id.recharge2_btn);
		recharge_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// -1 means no method row is selected; otherwise it indexes rechargeList.
				int rechargeWaySelelct = rechargeWayAdapter.getIsSelect();
				if (rechargeWaySelelct == -1) {// 未选择支付类型
					myApp.showToastInfo("请选择支付类型");
				} else {
					RechargeTypeBean rechargeBean = rechargeList.get(rechargeWaySelelct);
					rechargeType = rechargeBean.getType();

					// Only the literal string "0" is rejected here.
					if (rechargeMoney != null && rechargeMoney.equals("0")) {
						myApp.showToastInfo("充值金额必须大于0");
					} else {
						if (rechargeType.equals("YG_CARD")) {
							Intent intent = new Intent(UserRechargeAct2.this, UserRechargeYgcardAct.class);
							startActivity(intent);
						} else {
							Recharge recharge = new Recharge(myApp, UserRechargeAct2.this, rechargeFrom, UserRechargeAct2.this);
							recharge.recharge(rechargeMoney, rechargeType, rechargeFrom, new OnRefreshPayOptionsListener() {
								@Override
								public void onRefreshPayOptionsListener(boolean isRefresh) {
									if (isRefresh) {
										// On a refresh request, options are reread from the cache
										// path rather than refetched first.
										requestPayOptions(false);
									}
								}
							});

						}
					}
				}
			}
		});
	}

	/**
	 * 设置UI数据
	 */
	private void setData() {
		// The discount text and values appear only for levels above 0; parseDouble throws if
		// rechargeSales is not numeric.
		if (myApp.getUseInfoVo().getLevel() > 0) {
			recharge_money_desc.setVisibility(View.VISIBLE);
			percentage = Double.parseDouble(myApp.getUseInfoVo().getRechargeSales());
			// A factor of 0.9 is shown as 9.0 by multiplying by 10.
			recharge_money_desc.setText("因您为" + myApp.getUseInfoVo().getLevelName() + ",可享受充值折扣" + (percentage * 10) + "折");
			rechage_money_intro.setVisibility(View.VISIBLE);
			myHandler.sendEmptyMessage(111);
		}
	}

	public double getMoney(int money, double percentage) {
		// For example 50 at 0.9 gives 45.0; BigDecimal rounding half-up to two places trims binary
		// noise from the product.
		double shij = (double) money * percentage;
		return new BigDecimal(shij).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (myHandler != null) {
			// Drops pending 111–114 messages so none run against a destroyed activity.
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isPaying is static, so the flag can be set outside this instance; with a non-empty
		// prepay id it broadcasts a result with an empty code on return.
		if (isPaying) {
			if (Code.wx_H5_Prepay_id != null && !Code.wx_H5_Prepay_id.equals("")) {
				//直接广播
				Intent intent = new Intent(this, OnRechargeReceiver.class);
				intent.putExtra("rechargeType", "ZWX_WX");
				intent.putExtra("rechargeCode", "");
				intent.putExtra("rechargeFrom", rechargeFrom);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch uses the type stored at button press, not the request code, except for JD_APP.
		switch (rechargeType) {
			case "HY_WX_APK":
				if (data != null) {
					if (data.getExtras() != null) {
						Intent intent = new Intent(this, OnRechargeReceiver.class);
						intent.putExtra("rechargeType", rechargeType);
						// This branch passes the whole extras Bundle, while WFT_WX_APP below
						// passes only its resultCode string.
						intent.putExtra("rechargeCode", data.getExtras());
						intent.putExtra("rechargeFrom", rechargeFrom);
						sendBroadcast(intent);
					}
				} else {
					// Returning here skips the trailing super call.
					return;
				}
				break;
			case "WFT_WX_APP":
				if (data != null) {
					if (data.getExtras() != null) {
						Intent intent = new Intent(this, OnRechargeReceiver.class);
						intent.putExtra("rechargeType", rechargeType);
						intent.putExtra("rechargeCode", data.getExtras().getString("resultCode"));
						intent.putExtra("rechargeFrom", rechargeFrom);
						sendBroadcast(intent);
					}
				} else {
					return;
				}
				break;
			case "JD_APP":
				// Forwards only on request code 1 with RESULT_CANCELED and non-null data.
				if (requestCode == 1 && resultCode == RESULT_CANCELED && data != null) {
					if (data.getExtras() != null) {
						Intent intent = new Intent(this, OnRechargeReceiver.class);
						intent.putExtra("rechargeType", rechargeType);
						intent.putExtra("rechargeCode", data.getExtras());
						intent.putExtra("rechargeFrom", rechargeFrom);
						sendBroadcast(intent);
					}
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void requestPayOptions(final boolean isUpdate) {
		if (isUpdate) {
			// With isUpdate true it fetches from the network and, on success, recurses with false
			// to read the stored result.
			myApp.getProtocol().requestPayOptions(this, true, rechargeFrom, new MyHttpCache.ResultListener() {
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						requestPayOptions(false);
						return true;
					}
					return false;
				}
			});
		} else {
			List<RechargeTypeBean> rechargeList = myApp.getProtocol().fetchPayOptions(this, rechargeFrom);
			if (rechargeList == null) {
				// A null cache read triggers a network request, which on success comes back here.
				requestPayOptions(true);
			} else {
				setDataList(rechargeList);
			}
		}

	}

	public void setDataList(List<RechargeTypeBean> list) {
		if (list == null) {
			this.finish();
		}
		// The adapter holds this same list, so it is refilled in place rather than replaced.
		rechargeList.clear();
		for (RechargeTypeBean rechargeBean : list)
			rechargeList.add(rechargeBean);
		// The list height is set after the data change so it fits all rows inside the scrolling
		// layout.
		rechargeWayAdapter.notifyDataSetChanged();
		// 设置支付方式列表高度
		Tools.setListViewHeight(recharge2_way_lv);
	}


	@Override
	public void responseData(int arg0, String arg1) {//聚合支付结果回调
		Intent intent = new Intent(this, OnRechargeReceiver.class);
		intent.putExtra("rechargeType", rechargeType);
		// Forwards the SDK's integer result code as rechargeCode.
		intent.putExtra("rechargeCode", arg0);
		intent.putExtra("rechargeFrom", rechargeFrom);
		sendBroadcast(intent);
	}

}
