/*
 * Starts a balance top-up or a member-level order payment and then launches the payment channel
 * chosen by the backend. recharge validates the amount and routes to memberLevelPay or
 * refreshData; both send a request through the protocol object, read the cached response, and on
 * res_code 1 pass it to Utils.rechargeData. If the order-info step fails, refreshPayOptions clears
 * the cached pay-options time and reloads the options. zwx_wx_pay dispatches on result_type to the
 * WeChat SDK, a web page, or wftPay. The static msgApi, req and from, plus Code.tradeNumber and
 * Code.tradeMoney, are shared, so a constructor must run before the static send methods.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valnoza.sdk.ValnoZaInterface;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.talrinor.wepay.TradeInfo;
import com.talrinor.wepay.WePay;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.MyHttpCache;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.cart.OrderMemberPayAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.JDRechargeBean;
import com.torsavel.bean.JHFBean;
import com.torsavel.bean.WXRechargeBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.myinterface.OnRefreshPayOptionsListener;
import com.torsavel.util.Utils;
import com.torsavel.wxapi.WXPayEntryActivity;
import com.zwxpay.android.h5_library.manager.WebViewManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale") public class Recharge{
	private MyApplication myApp;
	private Context context;
	/**
	 * Static and replaced by every constructor, so genPayReq and sendPayReq always use the API
	 * created by the most recent Recharge.
	 */
	private static IWXAPI msgApi;//微信支付
	/**
	 * One request object is reused; genPayReq overwrites all seven fields before each send, so no
	 * values carry over between payments.
	 */
	static PayReq req;
    static Map<String, String> resultunifiedorder;
	/**
	 * Static: each new Recharge overwrites it for every instance. It is read by sendPayReq, jdPay
	 * and the pay-options cache key.
	 */
	public static String from;//来源
	private Activity fromActivity;
	public Recharge(MyApplication myApp,Context context,String from,Activity fromActivity){
		this.context = context;
		this.myApp = myApp;
		this.from=from;
		this.fromActivity=fromActivity;
		
		//微信支付
		msgApi = WXAPIFactory.createWXAPI(context, null);//微信支付
		req = new PayReq();//------微信支付------
		// Registration is repeated in sendPayReq before each send.
		msgApi.registerApp("WX_APP_ID");//微信支付，注册到微信
	}
	public void recharge(String recharge_money,final String recharge_type,String source,final OnRefreshPayOptionsListener onRefreshPayOptionsListener) {
		// The check is textual. Only "" and exactly "0" are rejected, so "0.00" or "-5" pass
		// through to the backend. A null amount throws NullPointerException here.
		if(recharge_money.length()==0||recharge_money.equals("0")){
			myApp.showToastInfo("充值金额必须大于0");
			return;
		}
		System.out.println("recharge_money:"+recharge_money+" recharge_type:"+recharge_type);
		//会员等级系统
		if (source.equals("orderMemberPay")) {
			memberLevelPay(myApp, context, recharge_money, recharge_type, onRefreshPayOptionsListener);
		}else{//充值
			refreshData(recharge_money, recharge_type,onRefreshPayOptionsListener);
		}
		
	}
	//充值,建议使用带监听器的方法[recharge(String recharge_money,final String recharge_type,String source,OnRefreshPayOptionsListener onRefreshPayOptionsListener)]
	@Deprecated
	public void recharge(String recharge_money,final String recharge_type,String source) {
		// With a null listener, a failed request never triggers a pay-options refresh, because
		// both failure paths check for it.
		recharge(recharge_money, recharge_type, source, null);
	}
	/**
	 * 会员等级系统
	 */
	public void memberLevelPay(final MyApplication myApp,final Context context,final String recharge_money,final String recharge_trade_type,final OnRefreshPayOptionsListener onRefreshPayOptionsListener) {
		 ((MyActivity) context).showProgressDialog();
		 // The context is cast to MyActivity for the progress dialog, so passing a plain Context
		 // throws ClassCastException.
		 myApp.getProtocol().requestMemberLevelPay(context, true,
				 recharge_money, recharge_trade_type, new MyHttpCache.ResultListener() {
					
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						// The response is read from the protocol's cache after the callback, not
						// from the callback arguments.
						if(isSucc){
							JSONObject json=myApp.getProtocol().fetchMemberLevelPay();
							if(json!=null){
   							    if (1 == json.optInt("res_code")) {
 	                                       // Clears any trade number and money recorded by an
 	                                       // earlier attempt before Utils.rechargeData starts the
 	                                       // new payment.
 	                                       Code.tradeNumber = null;
 	                                       Code.tradeMoney = null;
 	                                       Utils.rechargeData(context, fromActivity, from,recharge_trade_type, recharge_money, json);
 	                               } else {
 	                            	// Unlike refreshData, a non-1 res_code shows no message and
 	                            	// returns false.
 	                            	return false;
 	                               }
   							}else{
   								return false;
   							}
						}else {
							// With a listener, only RESULT_ORDER_INFO_FAIL reloads the pay
							// options, but every failure returns true. Without a listener the
							// result is false.
							if(onRefreshPayOptionsListener!=null){
								if (code == ResultListenerCodeEnum.RESULT_ORDER_INFO_FAIL
										&& onRefreshPayOptionsListener != null) {
									JSONObject rootJson = myApp.getProtocol().fetchUserInfoRecharge();
									// The fallback message embeds the trade type, so a type of
									// "wx" gives "支付失败(wx)，请重试".
									String msg = rootJson.optString("res_msg","支付失败("+recharge_trade_type+")，请重试");
									refreshPayOptions(""+msg,onRefreshPayOptionsListener);
								} 
								return true;
							}else {
								return false;
							}
						}
						return true;
					}
				 });
		
	}
	/**
	 * 给后台发送支付类型，以处理数据
	 * @param recharge_money 金额
	 * @param recharge_type 支付类型结果
	 */
	private void refreshData(final String recharge_money,final String recharge_type,final OnRefreshPayOptionsListener onRefreshPayOptionsListener) {
		((MyActivity) context).showProgressDialog();
		// The two nulls fill parameters that the top-up path does not supply.
		myApp.getProtocol().requestUserInfoRecharge(context, true,
				recharge_money, recharge_type,null,null, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						((MyActivity) context).hideProgressDialog();
						if(isSucc){
							try {
								JSONObject rootJson = myApp.getProtocol().fetchUserInfoRecharge();
								if(rootJson != null){
									// A non-1 res_code shows the server's res_msg and still
									// returns true.
									if (1 == rootJson.optInt("res_code")) {
	                                       Code.tradeNumber = null;
	                                       Code.tradeMoney = null;
	                                       Utils.rechargeData(context, fromActivity, from,recharge_type, recharge_money, rootJson);
	                               } else {
	                            	   myApp.showToastInfo(rootJson.optString("res_msg"));
	                               }
								}else{
									return false;
								}
							} catch (Exception e) {
								myApp.showToastInfo("跳转第三方支付页面失败 "+e.getMessage());
							}
							
						}else {
							// Other failure codes only hide the dialog and return true.
							if (code == ResultListenerCodeEnum.RESULT_ORDER_INFO_FAIL
									&& onRefreshPayOptionsListener != null) {
								JSONObject rootJson = myApp.getProtocol().fetchUserInfoRecharge();
								String msg = rootJson.optString("res_msg","支付失败("+recharge_type+")，请重试");
								refreshPayOptions(""+msg,onRefreshPayOptionsListener);
							} 
						}
						return true;
					}
				});
	}

	/**
	 * 刷新支付方式
	 * @param onRefreshPayOptionsListener 
	 */
	public void refreshPayOptions(final String msg,final OnRefreshPayOptionsListener onRefreshPayOptionsListener){
		//清除支付方式获取时间，使支付方式重新加载
		SharedPreferencesUtil.putLong(GlobalConfig.APP, from + "PayOptionsTime",0L, context);
		// The timestamp reset just above has to come before this request so that the options are
		// fetched again. The msg toast appears only when the reload succeeds.
		myApp.getProtocol().requestPayOptions(context, true, from, new MyHttpCache.ResultListener() {
			
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if(isSucc){
					//重新加载支付方式后，弹出提示信息
					myApp.showToastInfo(""+msg);
				}
				// The listener is told the outcome either way, so the caller can redraw its
				// options after a failed reload too.
				onRefreshPayOptionsListener.onRefreshPayOptionsListener(isSucc);
				return true;
			}
		});
	}
	/***
	 * 智微信充值
	 * @param recharge_money 充值金额
	 * @param lotteryNumber 待支付时候使用
	 * @param rootJson json数据
	 */
	public void zwx_wx_pay(String recharge_money,String lotteryNumber, JSONObject rootJson){
		try {
			// getString throws when result_json is missing. The catch below then swallows it, so
			// no channel starts. result_type values other than 0, 1 and 2 also do nothing.
			String result_json = rootJson.getString("result_json");
			/* result_type:支付方式标识
			 * 0 : 微信sdk
			 * 1 : 微信wap
			 * 2 : wft*/
			int result_type = rootJson.optInt("result_type");
			if (result_type == 0){
				sdk_wx(recharge_money, lotteryNumber, rootJson);
			}else if (result_type == 1) {
				String tradeNumber = rootJson.optString("tradeNumber");
				// Recorded in the shared Code fields before the user leaves for the web or browser
				// payment.
				Code.tradeNumber = tradeNumber;
				Code.tradeMoney = recharge_money;
				if(result_json.startsWith("https://")){ 
    				String prepay_url=result_json+"&type=android";
    				WebViewManager webViewManager = new WebViewManager(context);
    				webViewManager.showWebView(prepay_url);
    			}else{
    				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(result_json));
    				// If no installed app can open the URI, nothing happens and no message is
    				// shown.
    				if (it.resolveActivity(context.getPackageManager()) != null) {
    					context.startActivity(it);
    				}
    			}
			}else if (result_type == 2) {
				String tradeNumber = rootJson.optString("tradeNumber");
				// For this type, result_json carries the token id passed to the H5 plugin.
				wftPay(result_json,recharge_money,tradeNumber);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * result_json must be a JSON object with camelCase keys. A missing key becomes an empty string
	 * through optString instead of an error.
	 */
	private void sdk_wx(String recharge_money,String lotteryNumber, JSONObject rootJson){
		String tradeNumber = rootJson.optString("tradeNumber");
		String result_json = rootJson.optString("result_json");
		try {
			JSONObject jsonObject = new JSONObject(result_json);
			WXRechargeBean wxRechargeBean = new WXRechargeBean();
			wxRechargeBean.setAppId(jsonObject.optString("appId"));
			wxRechargeBean.setPartnerid(jsonObject.optString("partnerId"));
			wxRechargeBean.setPrepayid(jsonObject.optString("prepayId"));
			wxRechargeBean.setNoncestr(jsonObject.optString("nonceStr"));
			wxRechargeBean.setTimestamp(jsonObject.optString("timeStamp"));
			wxRechargeBean.setSign(jsonObject.optString("sign"));
			wxRechargeBean.setPackageValue(jsonObject.optString("package"));
			genPayReq(wxRechargeBean, lotteryNumber, recharge_money, tradeNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	private void jd_app_pay(String recharge_money,String lotteryNumber, JSONObject rootJson){
		String tradeNumber = rootJson.optString("tradeNumber");
		try {
			String result_json = rootJson.getString("result_json");
			// fastjson parse errors are unchecked and are not caught by the JSONException handler.
			JDRechargeBean jdRechargeBean = JSON.parseObject(result_json, JDRechargeBean.class);
			jdPay(jdRechargeBean, lotteryNumber, recharge_money, tradeNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 微信支付
	 * @param rechargeBean 微信支付参数实体
	 * @param lotteryNumber 待付款使用
	 * @param pay_money 待付款使用
	 */
	private static void genPayReq(WXRechargeBean rechargeBean,String lotteryNumber,String pay_money,String tradeNumber) {
		req.appId = rechargeBean.getAppId();
		req.partnerId = rechargeBean.getPartnerid();
		req.prepayId = rechargeBean.getPrepayid();
		req.packageValue = rechargeBean.getPackageValue();
		req.nonceStr = rechargeBean.getNoncestr();
		req.timeStamp = rechargeBean.getTimestamp();
		req.sign = rechargeBean.getSign();
		// The static req is now complete for this payment and is sent as-is.
		sendPayReq(lotteryNumber, pay_money, tradeNumber);
	}

	private static void sendPayReq(String lotteryNumber, String pay_money,String tradeNumber){
		msgApi.registerApp("WX_APP_ID");
		// sendReq reports only whether the request was handed to WeChat, not whether the payment
		// succeeded.
		boolean sendSuccess = msgApi.sendReq(req);
		// For "cart", success sets isSeed and the Code fields. For "orderMemberPay" it sets
		// WXPayEntryActivity's fields and Code but leaves isSeed as it was. A failed send, or any
		// other source, sets isSeed false.
		if (sendSuccess && from.equals("cart")) {
			WXPayEntryActivity.isSeed=true;
			Code.tradeNumber = tradeNumber;
			Code.tradeMoney = pay_money;
			System.out.println("trade:"+tradeNumber+",money:"+Code.tradeMoney);
		}else if(sendSuccess && from.equals("orderMemberPay")){
			WXPayEntryActivity.lotteryNumber=lotteryNumber;
			WXPayEntryActivity.pay_money=pay_money;
			Code.tradeNumber = tradeNumber;
			Code.tradeMoney = pay_money;
		}else {
			WXPayEntryActivity.isSeed=false;
		}
	}
	public void jdPay(JDRechargeBean jdRechargeBean,String lotteryNumber,String pay_money,String tradeNumber){
		// Copies the bean's fields one-to-one into the TradeInfo passed to WePay.
		TradeInfo tradeInfo = new TradeInfo();
		tradeInfo.token = jdRechargeBean.getToken();
		tradeInfo.merchantRemark = jdRechargeBean.getMerchantRemark();
		tradeInfo.merchantJdPin = jdRechargeBean.getMerchantJdPin();
		tradeInfo.merchantUserId = jdRechargeBean.getMerchantUserId();
		tradeInfo.merchantMobile = jdRechargeBean.getMerchantMobile();
		tradeInfo.merchantNum = jdRechargeBean.getMerchantNum();
		tradeInfo.tradeNum = jdRechargeBean.getTradeNum();
		tradeInfo.tradeName = jdRechargeBean.getTradeName();
		tradeInfo.tradeDescription = jdRechargeBean.getTradeDescription();
		tradeInfo.tradeTime = jdRechargeBean.getTradeTime();
		tradeInfo.tradeAmount = jdRechargeBean.getTradeAmount();
		tradeInfo.currency = jdRechargeBean.getCurrency();
		tradeInfo.notifyUrl = jdRechargeBean.getNotifyUrl();
		tradeInfo.merchantSign = jdRechargeBean.getMerchantSign();

		// A non-empty returned message is shown as a toast.
		String message = WePay.pay(fromActivity, tradeInfo,
				1);
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context,
					message, Toast.LENGTH_SHORT).show();
		}
		// These fields are set after WePay.pay is called, whatever message it returned.
		if(from.equals("cart")){
			Code.tradeNumber = tradeNumber;
			Code.tradeMoney = pay_money;
		}else if(from.equals("orderMemberPay") && !"".equals(lotteryNumber)){
			OrderMemberPayAct.lotteryNumber=lotteryNumber;
			OrderMemberPayAct.pay_money=pay_money;
	
		}
	}
	
	private void startJHFPay(JHFBean alipayBean) {
		// Keys are the lowercase names sent to ValnoZaInterface.startPayment, and each value is
		// taken directly from the bean.
		HashMap<String, String> ht = new HashMap<String, String>();
		ht.put("version", alipayBean.getVersion());
		ht.put("merid", alipayBean.getMerid());
		ht.put("mername", alipayBean.getMername());
		ht.put("policyid", alipayBean.getPolicyid());
		ht.put("merorderid", alipayBean.getMerorderid());
		ht.put("paymoney", alipayBean.getPaymoney());
		ht.put("productname", alipayBean.getProductname());
		ht.put("productdesc", alipayBean.getProductdesc());
		ht.put("userid", alipayBean.getUserid());
		ht.put("username", alipayBean.getUsername());
		ht.put("email", alipayBean.getEmail());
		ht.put("phone", alipayBean.getPhone());
		ht.put("extra", alipayBean.getExtra());
		ht.put("custom", alipayBean.getCustom());

		// The md5 value comes from the bean as given; nothing here computes it.
		ht.put("md5", alipayBean.getMd5());
		ValnoZaInterface.startPayment(fromActivity, ht);
	}
	
	private void wftPay(String result_json, String result_money, String tradeNumber) {
		// The trade is recorded before the plugin starts, so it is kept even if launching fails.
		Code.tradeNumber = tradeNumber;
		Code.tradeMoney = result_money;
		
		RequestMsg msg = new RequestMsg();
		// A non-numeric amount throws NumberFormatException, for example "10元". zwx_wx_pay catches
		// only JSONException, so the exception leaves it. "10.5" parses to 10.5.
		msg.setMoney(Double.parseDouble(result_money));
		msg.setOutTradeNo(tradeNumber);
		msg.setTokenId(result_json);
		msg.setTradeType(MainApplication.PAY_WX_WAP);
		PayPlugin.unifiedH5Pay(fromActivity, msg);
	}
	
}
