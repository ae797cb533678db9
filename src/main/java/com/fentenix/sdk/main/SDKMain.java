/*
 * Runs one payment cashier session as a lazily created singleton. `init` stores the activity, app
 * id and merchant order and binds the `Cashier`; `onPreCallPayHub` loads cached accounts, then
 * `begSession` posts a session request whose listener fills `Cashier`, `PayConfigHelper`,
 * `ViewInfoCache` and `ADCache` before opening the pay hub activity. Order beans are built from
 * the `Cashier`'s current pay type and fee info, and `startPay` or `startCharge` resolve a channel
 * through `HubFactory` and forward to it with a callback. Channel outcomes lead to result queries
 * through `QueryPayResult`, whose `OrderQuery` or `ChargeOrderQuery` callbacks update `Cashier`
 * state and report to the UI as `Handler` messages. The `charge` flag and the `ignoreLast` counter
 * are shared by all these callbacks, and `setHandler` must be called before any path that sends a
 * message.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.AppSession;
import com.fentenix.http.HttpCallback;
import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.authentactor.AccountBean;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.interfaces.bean.ADCache;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.PayConfigHelper;
import com.fentenix.interfaces.bean.ViewInfoCache;
import com.fentenix.interfaces.bean.cashier.Cashier;
import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.AccountBindListReq;
import com.fentenix.interfaces.network.protocol.request.BegSessionRequest;
import com.fentenix.interfaces.network.protocol.request.BindingAccountReq;
import com.fentenix.interfaces.network.protocol.request.PaypwdCheckReq;
import com.fentenix.interfaces.network.protocol.request.SetAccountInfoReq;
import com.fentenix.interfaces.network.protocol.request.UnBindingAccountReq;
import com.fentenix.interfaces.network.protocol.response.AccountChangeRsp;
import com.fentenix.interfaces.network.protocol.response.BegSessionRspponse;
import com.fentenix.interfaces.network.protocol.response.PaySchemaBean;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoRsp;
import com.fentenix.interfaces.network.protocol.schemas.Account_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Notify_Schema;
import com.fentenix.interfaces.network.protocol.schemas.OpenInfo_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Open_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Order_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Paytype_Schema;
import com.fentenix.interfaces.network.protocol.schemas.Resource_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.ui.res.ResUtil;
import com.fentenix.ui.widget.CommonDialog;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Analytics;
import com.fentenix.utils.LogUtil;
import com.fentenix.utils.Loading;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKMain implements PayChannelInterface {

	private final String tag = SDKMain.class.getSimpleName();

	private static SDKMain instance;
	/**
	 * Static and replaced by `init` and by each three-argument `startPay`, so toasts, queries and
	 * the pay hub launch use whichever activity was stored last.
	 */
	private static Activity currentActivity;
	/**
	 * Holds the callback given to the three-argument `startPay`, or a new `OrderPayCallback` when
	 * that argument is null.
	 */
	private PayCallback payCallback;

	/**
	 * Last order built or started; the query callbacks read its pay channel to record the last
	 * used pay type, so it must be set before a query result arrives.
	 */
	OrderBean orderBean;

	public static final String STATE_Q = "Q";
	public static final String STATE_T = "T";
	public static final String STATE_R = "R";

	/**
	 * `buildChargeInfo` stores the unscaled amount here, while the bean's original price is that
	 * amount times 100.
	 */
	private int chargeValue;// 充值金额

	/**
	 * 结束页所需字段
	 */
	private String appRespSign;
	/**
	 * Receives every UI notification; each message path calls `sendMessage` or `sendEmptyMessage`
	 * on it without a null check, so `setHandler` must run first.
	 */
	private Handler handler;

	private String appId = "";
	private String cpOrder = "";

	/**
	 * `prevOrderID` and `prevPayChannel` are written by `onQueryPrev`; `curOrderID` is updated by
	 * several callbacks and is the order that `on512Call`'s query button re-queries.
	 */
	String prevOrderID = "";
	Paytype_Schema prevPayChannel;
	private String curOrderID = "";

	/**
	 * Static flag that `prograssBarDismiss` resets to true each time it runs.
	 */
	public static boolean isClick = true;// 支付控件是否点击

	@SuppressWarnings("unused")
	private boolean thirdLogin;

	private ProgressDialog progressDialog;

	/**
	 * Static result listener read by `BegSessionListener`: a failed session reports to it and
	 * clears it, a successful one hands it to `AppSession`.
	 */
	public static IPayResultCallback mPayResultCallback;

	/***
	 * 框架包含的支付通道
	 */
	private PayChannelInterface payChannel;
	private HubFactory hubFactory = HubFactory.getInstance();

	/**
	 * True in a top-up flow (set by `startCharge`) and false in a purchase flow (set by `startPay`
	 * with an int); callbacks branch on it to pick the query callback and to decide whether
	 * `ignoreLast` changes.
	 */
	boolean charge;

	/**
	 * Copied into each order bean through `setIgnoreLast` before a start; callbacks set it to 1
	 * after most failures and to 0 after some codes such as -1010, so a retry through `reStartPay`
	 * carries the adjusted value.
	 */
	int ignoreLast;

	/**
	 * Assigned in `init`; every getter below dereferences it, so calling them before `init` throws
	 * a `NullPointerException`.
	 */
	public Cashier cashier;

	private SDKMain() {
	}

	/**
	 * `synchronized` so that two threads making the first call still create a single instance.
	 */
	public static synchronized SDKMain getInstance() {
		if (instance == null) {
			instance = new SDKMain();
		}
		return instance;
	}

	/**
	 * Shows a loading dialog on the stored activity, then sends the merchant order, the stored
	 * config version and the account; `BegSessionListener` dismisses the dialog and handles the
	 * reply.
	 */
	public void begSession(String cpOrder, AccountBean accountBean) {

		showPrograssBar(currentActivity, "",
				"正在进入充值中心...");
		// 调起充值中心

		String cfgVersion = PayConfigHelper.getInstance().getCfgVersion();
		LogUtil.info("CpOrder :" + cpOrder);
		BegSessionRequest beqReq = new BegSessionRequest(cpOrder, cfgVersion,
				accountBean);
		LogUtil.info("begSession request :" + beqReq.toString());
		HttpReqTask.getInstance().begSession(beqReq, new BegSessionListener());

	}

	/**
	 * Loads the stored account list before starting the session, and uses the merchant order kept
	 * by `init` rather than a parameter.
	 */
	public void onPreCallPayHub(AccountBean accountBean) {
		//获取存储帐户列表
		AccountCacheHelper.getInstance().getAcccountList(currentActivity);

		begSession(cpOrder, accountBean);
	}

	public int getFinalChargePay(int value) {
		return cashier.getFinalChargePrice(value);
	}

	public int getFinalPay() {
		return cashier.getFinalPay();
	}

	public int getFinalPay(Paytype_Schema currentPaytype) {
		return cashier.getFinalPay(currentPaytype);
	}

	public String getAppName() {
		return cashier.getAppName();
	}

	public String getWaresName() {
		return cashier.getWaresName();
	}

	public String getUserName() {
		return cashier.getLoginName();
	}

	public Feeinfo_Schema getmCurrFeeInfo() {
		return cashier.getmCurrFeeinfoSchema();
	}

	public String getApp_Id() {
		return appId;
	}

	public List getEventInfo() {
		return cashier.getActivityList();
	}

	public List getChargeType() {
		return cashier.getmChargetypeSchema();
	}

	public List getmFilterPayType() {
		return cashier.getmFilterPaytypeSchema();
	}

	public Paytype_Schema getPrevPayChannel() {
		return prevPayChannel;
	}

	public void setPrevPayChannel(Paytype_Schema payChannel) {
		this.prevPayChannel = payChannel;
	}

	/**
	 * Returns the first fee entry, or null when the fee list is null or empty.
	 */
	public Feeinfo_Schema getFeeInfo() {
		List list = cashier.getmFeeinfoSchema();
		if (list == null || list.size() == 0) {
			return null;
		}
		return (Feeinfo_Schema) list.get(0);
	}

	public List getFeeType() {
		return cashier.getmFeeinfoSchema();
	}

	public void setPrevOrdeID(String orderid) {
		this.prevOrderID = orderid;
	}

	public String getPrevOrderID() {
		return prevOrderID;
	}

	public String getCurOrderID() {
		return curOrderID;
	}

	public void setCurOrderID(String curOrderID) {
		this.curOrderID = curOrderID;
	}

	/**
	 * Passes the stored `ignoreLast`, so the retry carries whatever value the previous attempt's
	 * callbacks left.
	 */
	public void reStartPay(OrderBean orderBean, Activity activity, boolean charge) {
		if (charge) {
			startCharge(orderBean, activity, ignoreLast);
		} else {
			startPay(orderBean, activity, ignoreLast);
		}
	}

	public List getChargeValueListWith(Paytype_Schema currentPayType) {
		return cashier.getChargeValueWith(currentPayType);
	}

	public void setChargeValue(int value) {
		this.chargeValue = value;
	}

	public int getChargeValue() {
		return chargeValue;
	}

	public void setThirdLogin(boolean thirdLogin) {
		this.thirdLogin = thirdLogin;
	}

	public boolean isThirdLogin() {
		return thirdLogin;
	}

	public long getBalance() {
		return cashier.getBalance();
	}

	public String getUserStatus() {
		return cashier.getUserType();
	}

	public Feeinfo_Schema getCurFeeInfo() {
		return cashier.getmCurrFeeinfoSchema();
	}

	/**
	 * Selects the pay type in `Cashier` first, so every later `getmCurrPayType` call reads that
	 * type's limits. For example, value 5 gives an original price of 500 through `BigDecimal` (5 ×
	 * 100) while the final pay price stays 5. The bean's channel is the `Cashier`'s current type
	 * after the notify call, and pay type 1 also attaches the mobile card config.
	 */
	public OrderBean buildChargeInfo(Paytype_Schema payChannel,
			int value) {
		this.chargeValue = value;
		cashier.notifyPayTypeSelChanged(payChannel);
		OrderBean orderBean = new OrderBean();
		orderBean.setOriginalPrice(new BigDecimal(value).multiply(
				new BigDecimal(100)).intValue());
		orderBean.setPayChannel(this.getmCurrPayType());
		orderBean
				.setMinChargeFee(getmCurrPayType().Minpayfee);
		orderBean.setMaxChargeFee(getmCurrPayType().MaxPayFee);
		orderBean.setRechrRate(getmCurrPayType().RechrRate);

		orderBean.setFinalPayPrice(value);
		orderBean.setCharge(true);
		orderBean.setBalance(this.getBalance());
		orderBean.setFeeInfo(getCurFeeInfo());

		if (getmCurrPayType().PayType == 1) {
			orderBean.setConfigInfo(cashier.getMobileCardConfig());
		}

		this.orderBean = orderBean;
		return orderBean;
	}

	/**
	 * Like `bulidPayInfo`, but it also fills the min and max charge fee from the pay type and adds
	 * no mobile card config; `getmCurrFeeInfo` must be non-null or the `FeeID` read throws.
	 */
	public OrderBean bulidBindCardInfo(Paytype_Schema payChannel) {

		cashier.notifyPayTypeSelChanged(payChannel);
		OrderBean orderBean = new OrderBean();

		orderBean.setPayChannel(payChannel);
		orderBean.setOriginalPrice(this.getFinalPay());
		orderBean.setFeeID(this.getmCurrFeeInfo().FeeID);
		orderBean.setMinPayFee(getmCurrPayType().Minpayfee);
		orderBean.setMinChargeFee(getmCurrPayType().Minpayfee);
		orderBean.setMaxChargeFee(getmCurrPayType().MaxPayFee);
		orderBean.setMaxPayFee(getmCurrPayType().MaxPayFee);
		orderBean.setDiscount(getmCurrPayType().Discount);
		orderBean.setIfSplit(getmCurrPayType().IfSplit);
		orderBean.setFinalPayPrice(this.getFinalPay());
		orderBean.setBalance(this.getBalance());
		orderBean.setFeeInfo(getCurFeeInfo());
		orderBean.setTransID(Cashier.instance().getTransID());
		orderBean.setRechrRate(getmCurrPayType().RechrRate);

		orderBean.setCharge(false);

		this.orderBean = orderBean;
		return orderBean;
	}

	/**
	 * Original and final price both come from `cashier.getFinalPay()`; fee id, limits, discount,
	 * split flag and rate come from the pay type just selected, and the transaction id comes from
	 * the `Cashier` singleton.
	 */
	public OrderBean bulidPayInfo(Paytype_Schema payChannel) {

		cashier.notifyPayTypeSelChanged(payChannel);
		OrderBean orderBean = new OrderBean();

		orderBean.setPayChannel(payChannel);
		orderBean.setOriginalPrice(this.getFinalPay());
		orderBean.setFeeID(this.getmCurrFeeInfo().FeeID);
		orderBean.setMinPayFee(getmCurrPayType().Minpayfee);
		orderBean.setMaxPayFee(getmCurrPayType().MaxPayFee);
		orderBean.setDiscount(getmCurrPayType().Discount);
		orderBean.setIfSplit(getmCurrPayType().IfSplit);
		orderBean.setFinalPayPrice(this.getFinalPay());
		orderBean.setBalance(this.getBalance());
		orderBean.setFeeInfo(getCurFeeInfo());
		orderBean.setTransID(Cashier.instance().getTransID());
		orderBean.setRechrRate(getmCurrPayType().RechrRate);

		orderBean.setCharge(false);

		if (getmCurrPayType().PayType == 1) {
			orderBean.setConfigInfo(cashier.getMobileCardConfig());
		}
		this.orderBean = orderBean;
		return orderBean;
	}

	public boolean isBankCardBind() {
		return cashier.isBankCardBind();
	}

	/**
	 * Maps an empty list to null, so callers only need a null check.
	 */
	public List getCardBindBeans() {
		List result = cashier.getCardBindBeans();
		if (result == null || result.isEmpty()) {
			return null;
		}
		return result;
	}

	public PaySchemaBean getCurCardBind(int type) {
		return cashier.getCurCardBind(type);
	}

	public int getNoPwdLimit() {
		return cashier.getNoPwdLimit();
	}

	public void clearBankCardBind() {
		cashier.clearBankCardBind();
	}

	public List getmPayType() {
		return cashier.getmPaytypeSchema();
	}

	/**
	 * Reads the minimum fee of the first pay type, so it throws when the pay type list is empty.
	 */
	public int getmPayTypeMin() {
		return ((Paytype_Schema) cashier.getmPaytypeSchema().get(0)).Minpayfee;
	}

	public Paytype_Schema getmCurrPayType() {
		return cashier.getmCurrPaytypeSchema();
	}

	public OpenInfo_Schema[] getOpenInfoSchema() {
		return openInfoSchemas;
	}

	public Open_Schema getOpenSchema() {
		return openSchema;
	}

	public String getAppRespSign() {
		return appRespSign;

	}

	public OrderBean getOrderBean() {
		return orderBean;
	}

	public void setOrderBean(OrderBean orderBean) {
		this.orderBean = orderBean;
	}

	public void setCharge(boolean isCharge) {
		this.charge = isCharge;
	}

	public boolean isCharge() {
		return charge;
	}

	/**
	 * Set together by `updateAccountBindList`; `openSchema` is also replaced by `updateOpenSchema`
	 * when a session succeeds.
	 */
	Open_Schema openSchema;
	OpenInfo_Schema[] openInfoSchemas;

	public void updateAccountBindList(Open_Schema open,
			OpenInfo_Schema[] openInfo) {
		this.openSchema = open;
		this.openInfoSchemas = openInfo;

	}

	/**
	 * Non-cancelable dialog: the positive button reopens the pay hub, and the negative button
	 * re-queries `curOrderID` as a purchase (`ischarge` false), so an `OrderQuery` handles the
	 * result.
	 */
	public void on512Call(final Activity activty, String msg) {
		new CommonDialog.Builder(activty).setTitle("提示").setCancelable(false)
				.setMessage(msg)
				.setPositiveButton("重新支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onCallPayHub(0);
					}

				})
				.setNegativeButton("继续查询 ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						query(false, curOrderID, getmCurrPayType().PayType);
					}
				}).show();
	}

	/**
	 * Loads the hub activity class by name through reflection; any exception, such as a missing
	 * class, is only printed, and the caller gets no signal.
	 */
	public void onCallPayHub(int leadMode) {
		try {
			Class<?> cls = Class
					.forName("com.fentenix.ui.activity.normalpay.PayHubActivity");
			Intent intent = new Intent(currentActivity, cls);
			intent.putExtra("PAY_TYPE_MARK", 0);
			intent.setFlags(intent.getFlags()
					| Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			currentActivity.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Must run before any other call, because it sets the static activity, initialises
	 * `AppSession` and binds `cashier`.
	 */
	public void init(Activity activity, String appid, String cpOrder) {

		SDKMain.currentActivity = activity;
		AppSession.getInstance().init(activity);
		this.appId = appid;
		this.cpOrder = cpOrder;
		cashier = Cashier.instance();
	}

	/**
	 * Creates a new dialog on each call and overwrites the field, so only the most recent dialog
	 * can later be dismissed through it.
	 */
	public void showPrograssBar(Activity activity, String title, String message) {
		LogUtil.debug("---this is show prograss---");
		progressDialog = new IPayLoadingDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * Clears the reference after dismissing, so a second call is a no-op for the dialog but still
	 * resets `isClick`.
	 */
	public void prograssBarDismiss() {
		LogUtil.debug("---this is dismiss prograss---");
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		isClick = true;
		LogUtil.info("---show:" + isClick);
	}

	/**
	 * Encrypts the password with `AesKeyCryptor.encodePwd` and attaches the session token. The
	 * wrapper treats a null response, a missing header or a non-zero `RetCode` as an error; on
	 * success it forwards first and then sets the pay-password change flag to 1.
	 */
	public void setNewPassword(String password, int payTypeChar,
			final HttpCallback callback) {
		SetAccountInfoReq setAccountInfoReq = new SetAccountInfoReq(
				AesKeyCryptor.encodePwd(password), payTypeChar);
		setAccountInfoReq.setToken(AppSession.getInstance().getToken());
		HttpReqTask.getInstance().setAccountInfo(setAccountInfoReq,
				new HttpCallback() {

					@Override
					public void onPreExecute() {
						callback.onPreExecute();
					}

					@Override
					public void onPostExeute(JSONObject json) {
						SetAccountInfoRsp respone = (SetAccountInfoRsp) SetAccountInfoRsp
								.decodeJson(SetAccountInfoRsp.class, json);
						if (respone == null || respone.getmHeader() == null
								|| respone.getmHeader().RetCode != 0) {
							onError(json);
							return;
						}
						callback.onPostExeute(json);
						PayConfigHelper.getInstance()
								.setPayPwdChangeFlag(1);

					}

					@Override
					public void onError(JSONObject json) {
						callback.onError(json);
					}

					@Override
					public void dismissPD() {

					}
				});

	}

	/**
	 * Same flow as `setNewPassword`, but both the old and the new password are encrypted and sent,
	 * which is the modify form of the request.
	 */
	public void setNewPasswordByModify(String newpwd, String oldpwd,
			int payTypeChar, final HttpCallback callback) {

		SetAccountInfoReq setAccountInfoReq = new SetAccountInfoReq(
				AesKeyCryptor.encodePwd(oldpwd),
				AesKeyCryptor.encodePwd(newpwd), payTypeChar);
		setAccountInfoReq.setToken(AppSession.getInstance().getToken());
		HttpReqTask.getInstance().setAccountInfo(setAccountInfoReq,
				new HttpCallback() {

					@Override
					public void onPreExecute() {
						callback.onPreExecute();
					}

					@Override
					public void onPostExeute(JSONObject json) {
						SetAccountInfoRsp respone = (SetAccountInfoRsp) SetAccountInfoRsp
								.decodeJson(SetAccountInfoRsp.class, json);
						if (respone == null || respone.getmHeader() == null
								|| respone.getmHeader().RetCode != 0) {
							onError(json);
							return;
						}
						callback.onPostExeute(json);
						PayConfigHelper.getInstance()
								.setPayPwdChangeFlag(1);

					}

					@Override
					public void onError(JSONObject json) {
						callback.onError(json);
					}

					@Override
					public void dismissPD() {

					}
				});

	}

	/**
	 * Sends the limit with the encrypted password; unlike the password setters, it attaches no
	 * token and sets no change flag on success.
	 */
	public void setNoPwdLimit(int limit, String rawpassword,
			final HttpCallback callback) {
		LogUtil.info("额度：" + "noPwdLimit :" + limit);
		SetAccountInfoReq setAccountInfoReq = new SetAccountInfoReq(limit,
				AesKeyCryptor.encodePwd(rawpassword));

		HttpReqTask.getInstance().setAccountInfo(setAccountInfoReq,
				new HttpCallback() {

					@Override
					public void onPreExecute() {
						callback.onPreExecute();
					}

					@Override
					public void onPostExeute(JSONObject json) {
						SetAccountInfoRsp respone = (SetAccountInfoRsp) SetAccountInfoRsp
								.decodeJson(SetAccountInfoRsp.class, json);
						if (respone == null || respone.getmHeader() == null
								|| respone.getmHeader().RetCode != 0) {
							onError(json);
							return;
						}
						callback.onPostExeute(json);

					}

					@Override
					public void onError(JSONObject json) {
						callback.onError(json);
					}

					@Override
					public void dismissPD() {

					}
				});

	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Packs a UI notification: `what` is the code, `obj` the text, `arg1` the status, `arg2` the
	 * lead flag. The `"url"` bundle is added only for a non-empty url, so `creatMessage(10101,
	 * msg, code, flag, "")` carries no data bundle.
	 */
	private static class MessageCreater {

		public static Message creatMessage(int code, String desc, int status,
				int lead, String url) {
			Message msg = new Message();
			msg.what = code;
			msg.obj = desc;
			msg.arg1 = status;
			msg.arg2 = lead;
			if (!TextUtils.isEmpty(url)) {
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				msg.setData(bundle);
			}
			return msg;
		}
	}

	public void updateOpenSchema(Open_Schema openSchema) {
		this.openSchema = openSchema;

	}

	/**
	 * Keeps the stored `ignoreLast` when no override is given.
	 */
	public void startPay(OrderBean orderBean, Activity activity) {
		startPay(orderBean, activity, ignoreLast);
	}

	/**
	 * Marks the flow as a purchase and stores the override, so later callbacks and `reStartPay`
	 * use it.
	 */
	public void startPay(OrderBean orderBean, Activity activity, int ignoreLast) {
		charge = false;
		this.ignoreLast = ignoreLast;
		orderBean.setIgnoreLast(this.ignoreLast);
		startPay(orderBean, null, activity);
	}

	public void startCharge(OrderBean orderBean, Activity activity) {
		startCharge(orderBean, activity, ignoreLast);

	}

	/**
	 * Uses the caller's callback and the stored `ignoreLast`, which this overload leaves
	 * unchanged.
	 */
	public void startCharge(OrderBean orderBean, Activity activity,
			PayCallback callback) {
		charge = true;
		orderBean.setIgnoreLast(ignoreLast);
		startPay(orderBean, callback, activity);
	}

	public void startCharge(OrderBean orderBean, Activity activity,
			int ignoreLast) {
		charge = true;
		this.ignoreLast = ignoreLast;
		orderBean.setIgnoreLast(this.ignoreLast);
		startPay(orderBean, null, activity);
	}

	public void paypwdCheck(String password, HttpCallback callback) {
		PaypwdCheckReq paypwdCheckReq = new PaypwdCheckReq(password);
		HttpReqTask.getInstance().paypwdCheck(paypwdCheckReq, callback);
	}

	/**
	 * Chooses `ChargeOrderQuery` for a top-up and `OrderQuery` for a purchase.
	 */
	public void query(boolean ischarge, String orderid, int PayType) {
		query(ischarge, orderid, PayType, ischarge ? new ChargeOrderQuery()
				: new OrderQuery());
	}

	/**
	 * Creates a new `QueryPayResult` bound to the stored activity for each query.
	 */
	public void query(boolean ischarge, String orderId, int payTypeChar,
			QueryPayResultCallback queryCallBack) {
		new QueryPayResult(currentActivity).queryPayResult(ischarge, orderId,
				payTypeChar, queryCallBack);
	}

	/**
	 * Stores the bean and activity, then shows a loading text built from the channel's
	 * description, so the bean's pay channel must be non-null. When `HubFactory` returns no
	 * channel, it posts message 10091 with status 20001 and dismisses the dialog instead of
	 * starting payment.
	 */
	@Override
	public void startPay(OrderBean bean, PayCallback callback, Activity activity) {
		LogUtil.debug("---this is start pay---");
		this.orderBean = bean;
		currentActivity = activity;
		showPrograssBar(
				currentActivity,
				"",
				String.format(
						ResUtil.getString(activity, "ipay_common_loading"),
						orderBean.getPayChannel().PayTypeDesc));
		if (callback == null) {
			this.payCallback = new OrderPayCallback();
		} else {
			payCallback = callback;
		}
		// The local copies are what the resolved channel receives for this attempt.
		PayCallback payCallback = this.payCallback;
		Activity activity2 = currentActivity;
		payChannel = hubFactory.creatPayChannel(bean.getPayChannelName(),
				bean.getPayChannelEntry());
		if (payChannel != null) {
			payChannel.startPay(bean, payCallback, activity2);
		} else {
			// 请确保支付通道JAR包已经导入！
			Message message = MessageCreater.creatMessage(10091, "", 20001, -1, "");
			handler.sendMessage(message);
			prograssBarDismiss();
		}
	}

	/**
	 * 支付中心回调函数
	 * 
	 */
	class OrderPayCallback implements PayCallback {

		/**
		 * Order creation succeeded; only the loading dialog is closed here, and the later outcome
		 * arrives through the other callbacks.
		 */
		@Override
		public void OnorderSuccess() {
			SDKMain.this.prograssBarDismiss();
		}

		/**
		 * Expects `viewinfo` to hold a JSON string at index 0 and a `View_Schema` at index 1, from
		 * which the lead flag is taken. Code 6903 switches to a result query; any other code posts
		 * 10101 with the message, the code in `arg1` and the flag in `arg2`.
		 */
		@Override
		public void onOrderFail(final String orderID, final int errCode,
				final String errMsg, Object... viewinfo) {
			LogUtil.debug("---this is orderFail---");
			prograssBarDismiss();

			int flag = 0;
			if (viewinfo != null) {
				View_Schema view = (View_Schema) viewinfo[1];
				if (view != null) {
					flag = view.getLeadRegFlag();
				}
				// For 6420 and 6421, the optional `"bindid"` is pulled from the JSON and passed to
				// `Cashier`, and a purchase flow sets `ignoreLast` to 1.
				if (errCode == 6420
						|| errCode == 6421) {
					String bindId = "";
					try {
						// A parse failure is only logged; `bindId` stays empty and the card bind
						// notification still runs with it.
						JSONObject bind_json = new JSONObject((String) viewinfo[0]);
						if(bind_json.has("bindid")){
						bindId = (String) bind_json.get("bindid");
						}
					} catch (JSONException e) {
						LogUtil.error("320 errorcode, parse bindid's json error. json = "+ (String) viewinfo[0]);
					}
					Cashier.instance().notifyAccountChangedCardBind(
							new String[] { bindId });
					if(!charge)ignoreLast = 1;
					LogUtil.debug("下单失败：订单号 " + orderID + " errCode "
							+ errCode + " errMsg " + errMsg);
				}
			}

			// Queries with the callback that matches the current flow, so a top-up result goes to
			// `ChargeOrderQuery`.
			if (errCode == 6903) {// 订单查询状态

				if (charge) {
					query(charge, orderID, getmCurrPayType().PayType,
							new ChargeOrderQuery());
				} else {
					query(charge, orderID, getmCurrPayType().PayType,
							new OrderQuery());
				}

			} else {
				Message message = MessageCreater.creatMessage(
						10101, errMsg, errCode,
						flag, "");
				handler.sendMessage(message);

				// Purchase flows only: -1010 sets `ignoreLast` to 0, -1 leaves it unchanged, and
				// any other code, for example 6500, sets it to 1.
				if (!charge) {
					if (errCode == -1010) {
						ignoreLast = 0;
					} else if (errCode != -1) {
						ignoreLast = 1;

					}

				}

			}

		}

		@Override
		public void onQueryPrev(final String orderid,
				Paytype_Schema payChannel, final int retCode, String errMsg) {
			LogUtil.debug("---this is pay queryPrev---");
			prograssBarDismiss();

			// 查询前菜订单
			prevOrderID = orderid;
			prevPayChannel = payChannel;
			setCurOrderID(orderid);
			switch (retCode) {
			case 6110:
				// 客户端需要直接查询订单
				if (!charge) {
					query(charge, orderid, getmCurrPayType().PayType,
							new OrderQuery());
				}
				break;
			case 6111:
				// 客户端提示充值中
				if (!charge) {
					Message msg = MessageCreater.creatMessage(
							10093, errMsg,
							payChannel.PayType, -1, "");
					handler.sendMessage(msg);
				}
				break;
			default:
				break;
			}
			LogUtil.debug("下单失败：errCode " + retCode);
	
		}

		@Override
		public void onPayCancel(int retCode) {
			LogUtil.debug("---this is pay cancel---");
			prograssBarDismiss();
			if (retCode != -1010) {
				if (!charge)
					ignoreLast = 1;
			}
			if(retCode!=-105){
			handler.sendEmptyMessage(10092);
			}
			LogUtil.debug("支付取消");
		}

		@Override
		public void onPayFail(final String orderID, final int retCode,
				final String errMsg, final View_Schema viewinfo) {
			LogUtil.debug("---this is pay fail---");
			setCurOrderID(orderID);
			prograssBarDismiss();
			if (!charge)
				ignoreLast = 1;
			if (!TextUtils.isEmpty(errMsg)) {
				Toast toast = Toast.makeText(currentActivity, errMsg,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

		@Override
		public void onPaySuccess(String orderID, View_Schema viewInfo) {
			LogUtil.debug("---this is pay succ---");
			setCurOrderID(orderID);
			prograssBarDismiss();
			// 需要使用流水号查询订单与查询充值订单
			if (charge) {
				query(charge, orderID, getmCurrPayType().PayType,
						new ChargeOrderQuery());
			} else {
				query(charge, orderID, getmCurrPayType().PayType,
						new OrderQuery());
			}

			LogUtil.debug("支付完成：" + "成功 "+"订单号:"+ orderID);

		}

		@Override
		public void update(int last) {
			ignoreLast = last;

		}

		@Override
		public void updateOrderID(String orderid) {
			setCurOrderID(orderid);
		}

		@Override
		public void onPaying(String orderID, View_Schema viewInfo) {
			// 支付中
		
			if (getmCurrPayType().PayType == 30||
				getmCurrPayType().PayType == 31||	
			getmCurrPayType().PayType == 32) {
				Message msg = MessageCreater.creatMessage(
						20094, "",
						0, ViewInfoCache.getInstance()
								.getRegLeadFlag(), "");
				handler.sendMessage(msg);

				LogUtil.debug("特殊处理 短信支付 ");

			} else {
				query(charge, orderID, getmCurrPayType().PayType,
						new OrderQuery());

			}

		}
	}

	// 支付查询
	class OrderQuery implements QueryPayResultCallback {

		/**
		 * Applies the query result to `Cashier` and `ViewInfoCache`, stores the app response sign
		 * for the result page, and takes the first notify url, if any. It then posts 10094 with
		 * the register info as text, the lead flag in `arg2` and the url in the bundle, and
		 * finally saves `orderBean`'s channel as the last pay type.
		 */
		@Override
		public void onQueryPayResultSuccess(QueryRsp rspBean) {
			LogUtil.debug("---this is pay query succ---");

			cashier.notifyAccountChanged(rspBean.getResrcList());
			prograssBarDismiss();
			ViewInfoCache.getInstance().notifyInitOrUpdate(
					rspBean.getViewSchema());
			if (rspBean.getOrderInfo() != null) {
				cashier.notifyFeeInfo(rspBean.getOrderInfo());
				cashier.notifyPayTypeInfo(rspBean.getOrderInfo());
			}
			if (rspBean.RechrTypeList != null) {
				cashier.nofityChargeTypeInfo(rspBean.RechrTypeList);
			}
			appRespSign = rspBean.getAppRespSign();
			String notifyUrl = "";
			Notify_Schema[] notfiyUrlTemp = rspBean.getNotifyUrl();
			if (notfiyUrlTemp != null && notfiyUrlTemp.length > 0) {
				notifyUrl = notfiyUrlTemp[0].notifyUrl;
			}

			// 通知收银台刷新
			Message msg = MessageCreater.creatMessage(
					10094, ViewInfoCache
							.getInstance().getRegInfo(), 0, ViewInfoCache
							.getInstance().getRegLeadFlag(), notifyUrl);
			handler.sendMessage(msg);

			cashier.updateLastPayType(currentActivity, orderBean.getPayChannel());
			LogUtil.debug("支付成功 " + "RetCode " + rspBean.getmHeader().RetCode+" errMsg "+rspBean.getmHeader().ErrMsg);

		}

		@Override
		public void onQueryPayResultFail(int retCode, String errMsg, Object... r) {
			LogUtil.debug("onQueryPayResultFail(retCode:[" + retCode + "],errMsg:[" + errMsg + "])");

			prograssBarDismiss();
			if (retCode == 6904) {
				if (!charge)
					ignoreLast = 1;
				Toast toast = Toast.makeText(currentActivity, errMsg,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (retCode == 6903) {

				// The partial refresh runs only when a response object was passed; each part is
				// applied only if present, and the last pay type is recorded as on success.
				if (r != null && r.length > 0 && r[0] != null) {
					QueryRsp rs = (QueryRsp) r[0];
					Account_Schema accountSchema = rs.getAccountInfo();
					Order_Schema orders = rs.getOrderInfo();
					View_Schema viewSche = rs.getViewSchema();
					if (accountSchema != null) {
						cashier.notifyAccountChanged(accountSchema);
					}
					if (orders != null) {
						cashier.notifyFeeInfo(orders);
						cashier.notifyPayTypeInfo(orders);
					}
					if (viewSche != null) {
						ViewInfoCache.getInstance().notifyInitOrUpdate(
								viewSche);
					}

					cashier.updateLastPayType(currentActivity,
							orderBean.getPayChannel());
				}

				ignoreLast = 1;

				Message msg = MessageCreater.creatMessage(
						10095, errMsg, retCode, -1,
						"");
				handler.sendMessage(msg);

				Toast toast = Toast.makeText(currentActivity, errMsg,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else if (retCode == 6420 || retCode == 6421) {
				// 卡可能已经和账号绑定了、
				String[] item = (String[]) r;
				cashier.notifyAccountChangedCardBind(item);
				ignoreLast = 1;
				Message msg = MessageCreater.creatMessage(
						10095, errMsg, retCode, -1,
						"");
				handler.sendMessage(msg);
				Toast toast = Toast.makeText(currentActivity, errMsg,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Message msg = MessageCreater.creatMessage(
						10095, errMsg, retCode, -1,
						"");
				handler.sendMessage(msg);
				if (retCode == 6900 && orderBean.getPayChannel().PayType == 1) {    //移动卡
					ignoreLast = 0;

				} else {
					ignoreLast = 1;

				}
				// This step decides the final value: `ignoreLast` becomes 0 for -1010 or -1 and 1
				// for every other code.
				if (retCode == -1010) {
					ignoreLast = 0;
				} else if (retCode == -1) {
					ignoreLast = 0;
				} else {
					ignoreLast = 1;
				}
				LogUtil.debug("支付失败 " + "RetCode " + retCode+" errMsg "+errMsg);

			}
		}

	}

	public void unBindingAccount(int accountID,
			final HttpCallback unbindingCallback) {
		UnBindingAccountReq unbindingReq = new UnBindingAccountReq(accountID);
		HttpReqTask.getInstance().unbindingAccountReq(unbindingReq,
				unbindingCallback);
	}

	public void bindingAccount(final HttpCallback bindingCallback) {
		BindingAccountReq bindingReq = new BindingAccountReq();

		HttpReqTask.getInstance().bindingAccountReq(bindingReq,
				bindingCallback);
	}

	public void getAccountBindList(final HttpCallback accountBindListCallback) {
		AccountBindListReq accountBindListReq = new AccountBindListReq();
		HttpReqTask.getInstance().getAccountBindListReq(accountBindListReq,
				accountBindListCallback);

	}
	
	
	class ChargeOrderQuery implements QueryPayResultCallback {

		/**
		 * Differs from the purchase success path: it stores no app response sign and dismisses the
		 * dialog only after the state updates. It posts 10103 with the sign as text, the header
		 * `RetCode` in `arg1` and no url bundle.
		 */
		@Override
		public void onQueryPayResultSuccess(QueryRsp rspBean) {
			LogUtil.debug("---this is charge query succ---");

			cashier.notifyAccountChanged(rspBean.getResrcList());
			ViewInfoCache.getInstance().notifyInitOrUpdate(
					rspBean.getViewSchema());
			if (rspBean.getOrderInfo() != null) {
				cashier.notifyFeeInfo(rspBean.getOrderInfo());
				cashier.notifyPayTypeInfo(rspBean.getOrderInfo());
			}
			if (rspBean.RechrTypeList != null) {
				cashier.nofityChargeTypeInfo(rspBean.RechrTypeList);
			}

			String notifyUrl = "";
			Notify_Schema[] notfiyUrlTemp = rspBean.getNotifyUrl();
			if (notfiyUrlTemp != null && notfiyUrlTemp.length > 0) {
				notifyUrl = notfiyUrlTemp[0].notifyUrl;
			}

			prograssBarDismiss();

			// 通知收银台刷新
			Message msg = MessageCreater.creatMessage(
					10103,
					rspBean.getAppRespSign(), rspBean.getmHeader().RetCode,
					ViewInfoCache.getInstance().getRegLeadFlag(), "");
			handler.sendMessage(msg);

			cashier.updateLastPayType(currentActivity, orderBean.getPayChannel());
			LogUtil.debug("充值成功 " + "RetCode " + rspBean.getmHeader().RetCode+" errMsg "+rspBean.getmHeader().ErrMsg);

		}

		@Override
		public void onQueryPayResultFail(int retCode, String errMsg, Object... r) {
			LogUtil.debug("onQueryPayResultFail(retCode:[" + retCode + "],errMsg:[" + errMsg + "])");

			prograssBarDismiss();
			if (retCode == 6904) {
				if (!charge)
					ignoreLast = 1;
				Toast toast = Toast.makeText(currentActivity, errMsg,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (retCode == 6903) {
				Resource_Schema[] item = (Resource_Schema[]) r;
				cashier.notifyAccountChanged(item);
				handler.sendEmptyMessage(12000);
			} else if (retCode == 6420 || retCode == 6421) {
				// 卡可能已经和账号绑定了、
				String[] item = (String[]) r;
				// item[0] 是bind_id;
				cashier.notifyAccountChangedCardBind(item);

				handler.sendEmptyMessage(12000);
			} else {
				if(retCode!=-1010){
				Message msg = MessageCreater.creatMessage(
						10104, errMsg,
						retCode, -1, "");
				handler.sendMessage(msg);
				}
				LogUtil.debug("充值失败 " + "RetCode " + retCode+" errMsg "+errMsg);

			}
		}

	}

	class BegSessionListener implements HttpCallback {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExeute(JSONObject json) {
			LogUtil.debug("---this is BegSession finish---");
			prograssBarDismiss();

			BegSessionRspponse beqSesRsp = (BegSessionRspponse) BegSessionRspponse
					.decodeJson(BegSessionRspponse.class, json);

			if (beqSesRsp == null
					|| beqSesRsp.getmHeader().RetCode != 0) {

				prograssBarDismiss();
				int errType;
				String msg;
				if (beqSesRsp != null) {
					msg = beqSesRsp.getmHeader().ErrMsg;
					errType = beqSesRsp.getmHeader().RetCode;
				} else {
					// With no decoded response there is no server message, so a local network
					// string and code -1 are reported instead.
					msg = ResUtil.getString(AppSession.getInstance()
							.getContext(), "ipay_network_unconnent");

					errType = -1;
				}

				mPayResultCallback.onPayResult(errType, "", msg);
				mPayResultCallback = null;
				LogUtil.debug("BegSession失败"+json.toString());
				Analytics.logEvent("cashier_failed", null);

				return;
			}

			Map<String, String> params = new HashMap<String, String>(1);
			params.put("msg", beqSesRsp.getOrderInfo() != null ? beqSesRsp.getOrderInfo().TransID : "");

			cashier.init();
			
			AppSession.getInstance().setPayResultCallback(mPayResultCallback);

			if (beqSesRsp.ParamList != null
					&& beqSesRsp.ParamList.length != 0) {
				PayConfigHelper.getInstance().put(beqSesRsp.ParamList);
			}
			
			if(beqSesRsp.clientCfg!=null)
			{
				PayConfigHelper.getInstance().updateClientCfg(beqSesRsp.clientCfg);
			}
			
			
			if (beqSesRsp.getOrderInfo() != null) {
				cashier.notifyFeeInfo(beqSesRsp.getOrderInfo());
				cashier.notifyPayTypeInfo(beqSesRsp.getOrderInfo());
			}

			if (beqSesRsp.userInfo != null) {
				// Saves the returned user to the account cache and adopts its token for the later
				// requests that call `getToken`, such as the password setters.
				AccountCacheHelper.getInstance().addOrUpdateAccount(currentActivity, beqSesRsp.userInfo);

				AppSession.getInstance().setToken(beqSesRsp.userInfo.token);

			}

			if (beqSesRsp.viewInfo != null) {
				ViewInfoCache.getInstance().notifyInitOrUpdate(
						beqSesRsp.viewInfo);
			}

			if (beqSesRsp.adInfo != null) {
				ADCache.getInstance().notifyInitOrUpdate(beqSesRsp.adInfo);
			}

			if (beqSesRsp.RechrTypeList != null) {
				cashier.nofityChargeTypeInfo(beqSesRsp.RechrTypeList);
			}

			updateOpenSchema(beqSesRsp.Open);

			cashier.notifyActivityInfo(beqSesRsp);

			if (beqSesRsp.AccountInfo != null) {
				cashier.notifyAccountChanged(beqSesRsp.AccountInfo);
			}

			// The pay hub is opened only after every cache update above has run.
			onCallPayHub(ViewInfoCache.getInstance().getPayHubLeadFlag());

			LogUtil.debug("BegSession成功");

			// 统计
			Map<String, String> event = new HashMap<String, String>();
			if (beqSesRsp.getOrderInfo() != null)
				event.put("transID", beqSesRsp.getOrderInfo().TransID + "");
			if (beqSesRsp.Open != null)
				event.put("openUserID", beqSesRsp.Open.ID + "");
			if (beqSesRsp.userInfo != null)
				event.put("userID", beqSesRsp.userInfo.userID);
			Analytics.logEvent("cashier_show", event);

		
		}

		@Override
		public void onError(JSONObject json) {
			
			prograssBarDismiss();

			int retCode=-1;
			String msg = "";
			try {
				msg = json.getString("ErrMsg");
				retCode=json.getInt("RetCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(msg)) {
				msg = ResUtil.getString(AppSession.getInstance().getContext(),
						"ipay_network_unconnent");

			}

			LogUtil.debug("BegSession失败"+json.toString());

			if(mPayResultCallback!=null){
				mPayResultCallback.onPayResult(retCode, "", msg);
				mPayResultCallback=null;
			}
		}

		@Override
		public void dismissPD() {
			prograssBarDismiss();
		}

	}

	class AccountChangeListener implements HttpCallback {

		@Override
		public void onPreExecute() {
		}

		/**
		 * A failed decode or non-zero `RetCode` posts 10082 with the message and code; `Loading`
		 * is dismissed on that path only when a response was decoded. Success refreshes account
		 * info and any charge types, dismisses `Loading` and posts 10081.
		 */
		@Override
		public void onPostExeute(JSONObject json) {

			AccountChangeRsp changePwdRsp = (AccountChangeRsp) AccountChangeRsp
					.decodeJson(AccountChangeRsp.class, json);

			if (changePwdRsp == null
					|| changePwdRsp.getmHeader().RetCode != 0) {
				String msg = "";

				int retCode = -1;
				if (changePwdRsp != null) {
					msg = changePwdRsp.getmHeader().ErrMsg;
					retCode = changePwdRsp.getmHeader().RetCode;
					Loading.dismiss();
				} else {
					retCode = -1;
					msg = ResUtil.getString(AppSession.getInstance()
							.getContext(), "ipay_network_unconnent");
				}

				Message message = MessageCreater
						.creatMessage(10082, msg,
								retCode, -1, "");
				handler.sendMessage(message);

				return;
			}
			Cashier.instance().notifyAccountChanged(
					changePwdRsp.getAccountInfo());

			/**
			 * 更新充值选项
			 */
			if (changePwdRsp.RechrTypeList != null) {
				cashier.nofityChargeTypeInfo(changePwdRsp.RechrTypeList);
			}
			Loading.dismiss();

			handler.sendEmptyMessage(10081);
		}

		@Override
		public void onError(JSONObject json) {
			String msg = "";
			try {
				msg = json.getString("ErrMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(msg)) {
				msg = ResUtil.getString(AppSession.getInstance().getContext(),
						"ipay_network_unconnent");

			}

			LogUtil.debug("切换账户失败"+json.toString());

			Message message = new Message();
			message.what = 10082;
			message.arg1 = -1;
			message.obj = msg;
			handler.sendMessage(message);
		}

		@Override
		public void dismissPD() {
			
		}

	}
}
