/*
 * Starts a payment by checking that the chosen method's channel code appears in the verification
 * data's channel list, then running a flow for that method. Most flows show the progress dialog
 * and call a NetConnection method on a background thread. They then post back through mHandler to
 * cancel the dialog and either open PayNoSelectionActivity with an action_flag or report an error
 * through ValnoZaInterface.response and finish the host Activity. The Alipay flow goes further:
 * pay() runs PayTask off the UI thread, and mAliHandler shows the result and, for codes 9000 or
 * 8000, asks the server for the final order state. mContext must be an Activity because these
 * paths cast it, and verifi is shared and written to by several flows.
 */
package com.valnoza.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valnoza.sdk.ResponseListener;
import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.entities.PayResult;
import com.valnoza.sdk.entities.Paychannelinfo;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.encode.CryptTool;
import com.valnoza.sdk.wxapi.PayNoSelectionActivity;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Map;

public class PaymentUtil {

	/**
	 * Log tag used only by the Alipay result handling.
	 */
	private final String TAG = "AliF2";
	private Context mContext;
	/**
	 * Shown by the constructor and by most network flows, cancelled when their responses arrive;
	 * the Alipay result dialog replaces it with a new instance.
	 */
	private ProgressDialog pd;
	/**
	 * Holds the enabled channel list, merchant info, amount and md5 key; the WeChat and Alipay
	 * flows write order fields into it before it is passed on to PayNoSelectionActivity or
	 * getWxOrAliResult.
	 */
	private Netable verifi;
	private NetConnection conn;
	/**
	 * Created in the constructor, so it is bound to the constructing thread's Looper; every
	 * network callback posts through it to reach that thread.
	 */
	private Handler mHandler;
	
  //微信支付   参数表示商户申请的公众号或开放平台APP的唯一标识  
    private String APPID;
    private PayReq req;  
    //微信支付   IWXAPI 是第三方app和微信通信的openapi接口	
    private IWXAPI msgApi;  
    /**
     * Set from the Alipay status code and reused as the error text reported when that payment does
     * not succeed.
     */
    private String resmsg="";
	
	/**微信账户返回值**/
	private Map<String, String> resultunifiedorder;
	
	/**
	 * The dialog is shown right away, so every branch of startPayment must later cancel it or
	 * finish the Activity.
	 */
	public PaymentUtil(Context ctx, Netable oldVerifi) {
		this.mContext = ctx;
		this.verifi = oldVerifi;
		pd = new ProgressDialog(mContext);
		pd.setTitle("");
		pd.setMessage("加载中,请稍候");
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		conn = new NetConnection(mContext, 10000, 10000);
		mHandler = new Handler();
	}
	
	/**
	 * <功能描述> 入口
	 * @param payTag
	 * void
	 */
	public void startPayment(int payTag) {
		// Maps payTag to the channel code that must be enabled: 1 and 2 share "100002", 3 needs
		// "100004", 4 needs "100003", 5 "100005", 6 "100006", 7 "100022". Any other payTag leaves
		// isT false and takes the error branch.
		ArrayList<Paychannelinfo> array = verifi.getPaychannelinfo();
		boolean isT = false;
		if(1 == payTag || 2 == payTag){
			isT = verify(array,"100002");
		}else if(3 == payTag){	
			isT = verify(array,"100004");
		}else if(4 == payTag){	
			isT = verify(array,"100003");
		}else if(5 == payTag){	
			isT = verify(array,"100005");
		}else if(6 == payTag){	
			isT = verify(array,"100006");
		}else if(7 == payTag){
			isT = verify(array,"100022");
		}
		if(isT){
			start(payTag);
		}else{
			// Refusal path: the dialog is cancelled, the listener gets RESULT_PAYCODE_ERROR, and
			// the host Activity is closed.
			pd.cancel();
			ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"该支付方式未开通");
			( (Activity) mContext).finish();
		}
	}

	/**
	 * <功能描述> 验证支付渠道是否开通
	 * @param array
	 * @param payType
	 * boolean
	 */
	private boolean verify(ArrayList<Paychannelinfo> array,String payType){
		// Linear scan that stops at the first matching channel code; an empty list gives false.
		// TextUtils.equals also tolerates a null channel on an entry.
		boolean isT = false;
		if(!array.isEmpty()){
			for(Paychannelinfo bean : array){
				if( TextUtils.equals(payType, bean.getPaychannel())) {
						isT = true;
						break;
				}
			}
		}
		return isT;
	}
	
	/**
	 * <功能描述> 判断跳转
	 * @param payTag
	 * void
	 */
	private void start(int payTag) {
		// Note the crossed flags: payTag 1 passes "2" and payTag 2 passes "1". In doBankCardInit,
		// "1" becomes action_flag 2 and anything else becomes action_flag 1, so payTag 1 ends with
		// action_flag 1 and payTag 2 with action_flag 2.
		if (1 == payTag) {
			doBankCardInit("2");
		} else if(2 == payTag){	
			doBankCardInit("1");
		}else if(4 == payTag){
			typeRecharge();
		}else if(3 == payTag){	
			typePlay();
		}else if(5 == payTag){	
			typeWX();
			/***微信支付***/
		}else if(6 == payTag){	
			typeAli();
			/***支付宝支付***/
		}else if(7 == payTag){	
			typeJhp();
			/***扫码支付***/
		}
	}
		
	/**
	 * <功能描述> 银行卡初始化
	 * @param flagCredit
	 * void
	 */
	private void doBankCardInit(final String flagCredit) {
		// The network call runs off the main thread and the result is handed back through
		// mHandler, because the dialog and Activity may only be touched on the main thread.
		new Thread() {
			public void run() {
				final Netable bankResult = conn.quickPayment(verifi, flagCredit);	
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						pd.cancel();
						if(bankResult != null){
							if("0000".equals(bankResult.getCode())){
								// The new order id goes into the static BankConstants fields, and
								// the card fields are cleared so values entered for an earlier
								// order do not carry over.
								BankConstants.Orderid = bankResult.getOrderid();	
								BankConstants.CardNumber = "";
								BankConstants.PersonID = "";
								BankConstants.AccountName = "";
								BankConstants.PhoneNumber = "";
								BankConstants.VALIDTHRU = "";
								BankConstants.CVV2 = "";
								Intent mIntent = new Intent(mContext,PayNoSelectionActivity.class);
								Bundle mBundle = new Bundle();
								if("1".equals(flagCredit)){
									mBundle.putInt("action_flag", 2);
								}else {
									mBundle.putInt("action_flag", 1);
								}
								mBundle.putSerializable("verifi", verifi);
								mBundle.putString("order_id", BankConstants.Orderid);
								mIntent.putExtras(mBundle);				
								( (Activity) mContext).startActivityForResult(mIntent, START_CODE);
								
							}else {
								// Unlike the WeChat and Alipay failures, this path shows the
								// message but leaves the host Activity open and sends no listener
								// callback.
								T.show(mContext, bankResult.getMessage(), 1);
							}
						}else{
							T.show(mContext, "网络不给力", 1);
						}	
					}
				});							
			};
		}.start();
	}
	
	/**
	 * <功能描述> 话费初始化
	 * void
	 */
	private void typeRecharge() {
		pd.show();
		new Thread() {
			public void run() {			
				// The digest input is "merid=<merid>&paymoney=<amount>" with the md5 key appended
				// without a separator; for merid M1, amount 10 and key K the string is
				// "merid=M1&paymoney=10K".
				String md5Str ="merid="+verifi.getMerinfo().getMerid()+"&paymoney="+verifi.getPaymoney()+verifi.getMd5key();
				try{
					md5Str = CryptTool.md5Digest(md5Str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				final Netable result = conn.rechargeNumber(verifi,md5Str);
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						pd.cancel();
						if(result != null){
							if("0000".equals(result.getCode())){
								// An empty denomination array means no phone card can cover the
								// amount, so the "amount too large for this method" message is
								// shown instead of opening the selection screen.
								if(result.getPhonecardmoney().length > 0){
									Intent mIntent = new Intent(mContext,PayNoSelectionActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putInt("action_flag", 4);
									mBundle.putStringArray("phone_card_money", result.getPhonecardmoney());
									mBundle.putSerializable("verifi", verifi);
									mIntent.putExtras(mBundle);				
									( (Activity) mContext).startActivityForResult(mIntent, START_CODE);
								}else {
									T.show(mContext, "金额太大,不适合此类支付方式", 1);
								}
								
							}else {
								T.show(mContext, result.getMessage(), 1);
							}
						}else{
							T.show(mContext, "网络不给力", 1);
						}	
					}
				});
			}
		}.start();
	}
	
	/**
	 * <功能描述> 玩加初始化
	 * void
	 */
	private void typePlay() {
		// This method needs no server call, so the dialog is cancelled at once and the selection
		// screen opens with action_flag 3.
		pd.cancel();
		Intent mIntent = new Intent(mContext,PayNoSelectionActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("action_flag", 3);
		mBundle.putSerializable("verifi", verifi);
		mIntent.putExtras(mBundle);				
		( (Activity) mContext).startActivityForResult(mIntent, START_CODE);
	}
	
	/**
	 * <功能描述> 微信支付
	 * void
	 */
	private void typeWX() {
		pd.show();
		new Thread() {
			
			public void run() {
				// paychannelid 5微信 6支付宝
				final Netable wxResult = conn.thirdPartyPayOrders(verifi,"5", "android");					
				mHandler.post(new Runnable() {
				
							@Override
							public void run() {
								pd.cancel();
								if(wxResult != null){
									if("0000".equals(wxResult.getCode())){
										
										// The order fields are copied into the shared verifi so
										// that later screens and queries see this order.
										verifi.setWechatpayorderinfo(wxResult.getWechatpayorderinfo());
										verifi.setMchId(wxResult.getMerid());
										verifi.setOrderid(wxResult.getOrderid());
										verifi.setCode(wxResult.getCode());
										
										resultunifiedorder =wxResult.getWechatpayorderinfo();
										// The same app id string is used both to create the API
										// object and to register it.
										msgApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");				
										msgApi.registerApp("YOUR_WECHAT_APP_ID");
										// wxpay depends on msgApi and resultunifiedorder, which
										// are set just above, so this order must be kept.
										wxpay();
										
									}else {
										T.show(mContext, wxResult.getMessage(), 1);
										ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,wxResult.getMessage());
										( (Activity) mContext).finish();
									}
								}else{
									T.show(mContext, "网络不给力", 1);
									ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"网络不给力");
									( (Activity) mContext).finish();
								}	
							}
						});			
							
			}
		}.start();
	}
	
	/**	
	 * <功能描述> 拉起微信支付
	 * void
	 */
	public void wxpay(){   
    	// Compares the WeChat API level reported by the device with a fixed minimum; below it, the
    	// error branch reports failure and closes the Activity.
    	boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001; 
       	if(isPaySupported){ 
       		Toast.makeText(mContext, "当前手机支持微信支付", Toast.LENGTH_SHORT).show();
       		RequestMsg msg = new RequestMsg();
			// The token from the order response is handed to PayPlugin as a WAP-type H5 payment;
			// nothing in this method handles its outcome.
			msg.setTokenId(resultunifiedorder.get("token_id"));
			//微信WAP支付 
			msg.setTradeType(MainApplication.PAY_WX_WAP);
			PayPlugin.unifiedH5Pay((Activity) mContext, msg);
			
        }else{   
       	 Toast.makeText(mContext, "当前手机未安装微信或版本太低", Toast.LENGTH_SHORT).show();
       	 ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"当前手机未安装微信或版本太低");
    	 ( (Activity) mContext).finish();
        }

	}
	
	/**
	 * <功能描述> 支付宝支付
	 * void
	 */
	private void typeAli() {
		pd.show();
		new Thread() {		
			public void run() {
						
				final Netable aliResult = conn.thirdPartyPayOrders(verifi, "6", "android");
				mHandler.post(new Runnable() {
							@Override
							public void run() {
								pd.cancel();
								if(aliResult  != null){
									if("0000".equals(aliResult.getCode())){
										// pay() reads the order string back from verifi, so it
										// must be stored before pay() is called.
										verifi.setAlipayorderinfo(aliResult.getAlipayorderinfo());
										verifi.setOrderid(aliResult.getOrderid());
										verifi.setMchId(aliResult.getMchId());
										T.showShort(mContext, "开始调用支付宝支付...");
										pay();
									}else {
										T.show(mContext, aliResult.getMessage(), 1);
										ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,aliResult.getMessage());
										( (Activity) mContext).finish();
									}
								}else{
									T.show(mContext, "网络不给力", 1);
									ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"网络不给力");
									( (Activity) mContext).finish();
									}	
							}
						});			
			};
		}.start();
	}
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	/**
	 * Holds the last parsed Alipay status; the result dialog's button listener reads it later to
	 * choose its branch.
	 */
	private  int code = 0;
	/**
	 * Request code for every startActivityForResult call in this class.
	 */
	private static final int START_CODE = 17;
	 
	public void pay() {
		// 订单
		final String payInfo = verifi.getAlipayorderinfo();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) mContext);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mAliHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	
	/**
	 * Created at field initialization, i.e. during construction, so it also runs on the
	 * constructing thread and may update the UI.
	 */
	private Handler mAliHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: { // SDK支付处理结果
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// The status string is parsed as an integer and mapped to a message: 9000
				// completed, 8000 still confirming, 6001 cancelled by the user, 4000 and any other
				// value failed. For "6001", the button then reports resmsg and closes the Activity
				// without querying the server.
				code = Integer.valueOf(resultStatus);
				Log.i(TAG, "返回码："+code);
				switch (code) {
				
				case 9000:
					resmsg="支付已完成！";
					break;
				case 8000:
					resmsg="支付结果确认中,请稍等！";
					break;
				case 4000:
					resmsg="支付失败！";
					break;
				case 6001:
					resmsg="你取消了支付！";
					break;
				default :
					resmsg="支付失败！";
					break;
				}
				//弹出dialog提示支付结果
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("支付宝支付");
				builder.setMessage("支付结果:"+resmsg);
				// The dialog cannot be cancelled, so its only exit is the button that runs the
				// follow-up below.
				builder.setCancelable(false);
				builder.setNegativeButton("确定",  new DialogInterface.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pd = new ProgressDialog(mContext);
						pd.setTitle("");
						pd.setMessage("加载中,请稍候");
						pd.setCancelable(false);
						pd.setCanceledOnTouchOutside(false);
						pd.show();
						
						// 8000 is not a final result, so it is checked with the server just like
						// 9000.
						if(code ==9000||code==8000){//9000表示成功 8000表示支付结果确认中
							Log.i(TAG, "原始订单信息:"+verifi);
							//查询支付结果
							new Thread(){
								@Override
								public void run(){
									pd.cancel();
									// The order query runs on a background thread, and its result
									// is posted back through mAliHandler to update the UI.
									final Netable result=conn.getWxOrAliResult(verifi);
									mAliHandler.post(new Runnable() {
										
										@Override
										public void run() {
											pd.cancel();
											if(result!=null){
												// Only state "4" is treated as success; it opens the
												// selection screen with action_flag 8, the product
												// name and the amount.
												if(result.getState().equals("4")){
													Log.d(TAG, "支付成功!"+result.getState());
													T.showShort(mContext, "支付成功");
													Bundle mBundle = new Bundle();
													mBundle.putInt("action_flag", 8);
													mBundle.putString("product_name", verifi.getMerinfo().getProductname());
													mBundle.putString("pay_money", verifi.getPaymoney());
													mBundle.putSerializable("verifi", verifi);
													Intent intent = new Intent(mContext, PayNoSelectionActivity.class);
													intent.putExtras(mBundle);				
													( (Activity) mContext).startActivityForResult(intent, START_CODE);
													
												}else{
													ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"支付失败");
													Log.d(TAG, result.getState()+"支付失败，3");
													T.showShort(mContext, "支付失败，请您重新尝试或选取其他支付方式！");
													( (Activity) mContext).finish();
												}
											}else{
												ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"网络不给力,请查询支付状态");
												Log.d(TAG, "result is null ，网络不给力，支付状态未知 3");
												T.showShort(mContext,"网络不给力，您受累了，请重试！");
												( (Activity) mContext).finish();
												
											}
										}
									});
									
								}
							}.start();
							
						}else if(code ==6001){
							// Cancellation reports the resmsg text and closes the Activity without
							// a toast.
							pd.cancel();
				    		ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,resmsg);
						    Log.i(TAG, "result is null ----- 3");
						    ( (Activity) mContext).finish();
						    
						}else{
							// All other codes report resmsg, show a generic error toast and close
							// the Activity.
							pd.cancel();
				    		ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,resmsg);
						    Log.i(TAG, "result is null ----- 3");
						    T.showShort(mContext,"支付异常啦。。。。");
						    ( (Activity) mContext).finish();
						}
						// The dialog is dismissed right away in every branch; the order query
						// above keeps running on its own.
						dialog.dismiss();
						
					}
				});
				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	
	/**
	 * <功能描述> 扫码支付生成二维码
	 * void
	 */
	private void typeJhp() {
	
		pd.show();
		new Thread() {
			public void run() {
				// Both scan-code orders are requested one after the other on this thread, Alipay
				// with "6" and WeChat with "5".
				final Netable aliResult = conn.scanCodePayment(verifi, "6");
				final Netable wxResult = conn.scanCodePayment(verifi, "5");
				mHandler.post(new Runnable() {
							@Override
							public void run() {
								pd.cancel();
								// The selection screen opens only if both responses exist and both
								// codes are "0000". Each response's message is passed on as
								// ali_msg and wx_msg with action_flag 7.
								if(aliResult!= null&&wxResult!= null){
									if("0000".equals(aliResult.getCode())&&"0000".equals(wxResult.getCode())){
										Intent mIntent = new Intent(mContext,PayNoSelectionActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putInt("action_flag", 7);
										mBundle.putSerializable("verifi", verifi);
										mBundle.putString("ali_msg", aliResult.getMessage());
										mBundle.putString("wx_msg", wxResult.getMessage());
										mIntent.putExtras(mBundle);				
										( (Activity) mContext).startActivityForResult(mIntent, START_CODE);
									}else {
										T.show(mContext, aliResult.getMessage(), 1);
										( (Activity) mContext).finish();
									}
								}else{
									// If either response is null, a network error is shown and the
									// Activity is closed without a listener callback.
									T.show(mContext, "网络不给力", 1);
									( (Activity) mContext).finish();
									}	
							}
						});			
			};
		}.start();
	}
	
}
