/*
 * Starts a payment: pay checks a TradeInfo through verifyTradeInfo. Only when no error message
 * comes back does it fill blank optional fields with empty strings and launch WePayActivity for a
 * result, with the order attached under TRADE_INFO. The caller gets either a localized error
 * message or null, and the outcome arrives later through the activity result.
 */
package com.talrinor.wepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrinor.wepay.kuang.ui.WePayActivity;
import com.talrinor.wepay.util.CardValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class WePay {
	
	public static final String TRADE_INFO = "tradeInfo";
	public static final String PAY_RESULT = "payResult";
	
	
	/**
	 * Checks fields in a fixed order and returns the message for the first failure, or null when
	 * all pass; merchantMobile may be blank, but when given it must pass
	 * CardValidator.isValidMobile.
	 */
	private static String verifyTradeInfo(Context context, TradeInfo tradeInfo){
		String errorInfo = null;
		
	    if (TextUtils.isEmpty(tradeInfo.merchantSign)){
	        errorInfo = context.getResources().getString(R.string.wepay_verify_merchantsign_error);
	    }
	    else if (!TextUtils.isEmpty(tradeInfo.merchantMobile) && !CardValidator.isValidMobile(tradeInfo.merchantMobile))
	    {
	        errorInfo = context.getResources().getString(R.string.wepay_verify_mobile_error);
	    }
	    else if (TextUtils.isEmpty(tradeInfo.merchantNum)){
	        errorInfo = context.getResources().getString(R.string.wepay_verify_merchantnum_error);
	    }
	    else if (TextUtils.isEmpty(tradeInfo.tradeNum)){
	        errorInfo = context.getResources().getString(R.string.wepay_verify_tradenum_error);
	    }
	    else if (TextUtils.isEmpty(tradeInfo.tradeName)){
	        errorInfo = context.getResources().getString(R.string.wepay_verify_tradename_error);
	    }
	    else if (tradeInfo.tradeTime == null){
	        errorInfo = context.getResources().getString(R.string.wepay_verify_tradetime_error);
	    }else{
	    	// tradeTime must match this pattern; parse needs only a matching prefix, so trailing
	    	// text after the seconds is not rejected.
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				formatter.parse(tradeInfo.tradeTime);
			} catch (ParseException e) {
				// Returns at once, so the amount, currency and notifyUrl checks are skipped for a
				// bad time.
				return context.getResources().getString(R.string.wepay_verify_tradetime_error);
			}
	    	
	    	if (tradeInfo.tradeAmount <= 0){
	        	errorInfo =  context.getResources().getString(R.string.wepay_verify_tradeamount_error);
	    	}
	    	else if (TextUtils.isEmpty(tradeInfo.currency)){
	    		errorInfo =  context.getResources().getString(R.string.wepay_verify_currency_error);
	    	}
	    	else if (TextUtils.isEmpty(tradeInfo.notifyUrl)){
	    		errorInfo =  context.getResources().getString(R.string.wepay_verify_notifyUrl_error);
	    	}
	    }
		return errorInfo;
	}
	
	/**
	 * 支付
	 * @param activity Activity对象, 返回支付结果的对象
	 * @param tradeInfo 支付信息
	 * @param requestCode 传给finish时, 区分返回结果
	 * @return 填写支付信息未通过  返回错误信息  otherwise return null
	 */
	public static String pay(Activity activity, TradeInfo tradeInfo,
			int requestCode) {
		// The application context is used only to load the error strings.
		String errorInfo = verifyTradeInfo(activity.getApplicationContext(),tradeInfo);
		if (TextUtils.isEmpty(errorInfo)) {
			// Blank optional fields are set to empty strings on the caller's own object, so none
			// reach the activity as null.
			if (TextUtils.isEmpty(tradeInfo.token)) {
				tradeInfo.token = "";
			}
			if (TextUtils.isEmpty(tradeInfo.merchantJdPin)) {
				tradeInfo.merchantJdPin = "";
			}
			if (TextUtils.isEmpty(tradeInfo.merchantOuterOrderNum)) {
				tradeInfo.merchantOuterOrderNum = "";
			}
			if (TextUtils.isEmpty(tradeInfo.merchantUserId)) {
				tradeInfo.merchantUserId = "";
			}
			if (TextUtils.isEmpty(tradeInfo.merchantMobile)) {
				tradeInfo.merchantMobile = "";
			}
			if (TextUtils.isEmpty(tradeInfo.merchantRemark)) {
				tradeInfo.merchantRemark = "";
			}
			if (TextUtils.isEmpty(tradeInfo.tradeDescription)) {
				tradeInfo.tradeDescription = "";
			}
			Intent intent = new Intent();
			intent.setClass(activity, WePayActivity.class);
			// TradeInfo is Serializable, so the whole object travels as one extra.
			intent.putExtra(WePay.TRADE_INFO, tradeInfo);
			// The requestCode comes back with the activity result so the caller can tell this
			// result apart from others.
			activity.startActivityForResult(intent, requestCode);
			errorInfo = null;
		} 

		return errorInfo ;
	}
}
