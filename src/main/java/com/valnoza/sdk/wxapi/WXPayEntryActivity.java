/*
 * Receives WeChat pay callbacks through the WeChat SDK. The order stored under org_order in
 * MyApplication supplies the app id used to create the IWXAPI, and handleIntent passes each
 * callback intent to onResp. A pay response shows a result dialog that cannot be cancelled. Its
 * button either checks the order state with the server on a worker thread or reports the error to
 * the SDK listener. Each branch ends by finishing the activity, and a confirmed payment tells the
 * stored PayActivity to show the result page.
 */
package com.valnoza.sdk.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valnoza.sdk.ResponseListener;
import com.valnoza.sdk.ValnoZaInterface;
import com.valnoza.sdk.PayActivity;
import com.valnoza.sdk.PayResultF;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.GetResource;
import com.valnoza.sdk.util.L;
import com.valnoza.sdk.util.MyApplication;
import com.valnoza.sdk.util.T;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private String APP_ID;
	NetConnection conn = new NetConnection(this, 10 * 1000, 10 * 1000);
	private ProgressDialog pd;
	private Netable result;
	private MyApplication app;
	private Netable verifi;
	private Handler mHandler = new Handler();
	private String msg;
	private int code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetResource.initResource(this);
		app=(MyApplication) this.getApplication();
		// Requires an order to be stored under org_order before this activity is created.
		verifi=(Netable) app.getObject("org_order");
		APP_ID=verifi.getAppid();
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback when the existing instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i(TAG, "onPayFinish, errCode = " + resp.errCode);
		final ReflectResource resR=GetResource.initResource(this);
		
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			
			// code and msg are fields so the button listener, which runs later, reads this
			// response's values.
			code = resp.errCode;
			// errCode -2 gives the cancel message and skips the server check. Any code other than
			// 0, -1 or -2 is treated like -1.
			switch (code) {
			case 0:
				msg="支付已完成！";
				break;
			case -1:
				msg="支付失败！";
				break;
			case -2:
				msg="你取消了支付！";
				break;
			default:
				msg="支付失败！";
				break;
			}
			
			builder.setTitle(resR.getResApkString("app_tip"));
			// The dialog cannot be dismissed by back or an outside touch, so the button is the
			// only way out and always runs one branch below.
			builder.setCancelable(false);
			builder.setMessage("支付结果:" + msg);
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				@SuppressLint("NewApi")
				public void onClick(DialogInterface dialog, int which) {
					pd=new ProgressDialog(WXPayEntryActivity.this);
					pd.setTitle("");
					pd.setMessage("加载中,请稍候");
					pd.setCancelable(false);// 设置进度条是否可以按退回键取消
					pd.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
					pd.show();
					if(code==0){
						// Re-reads the stored order so the query and the result page use the
						// current org_order entry.
						verifi=(Netable) app.getObject("org_order");
						Log.i(TAG, "原始订单信息:"+String.valueOf(verifi));
						new Thread(){
							@Override
							public void run() {
								pd.cancel();
								// The network call runs off the main thread. Its result is kept in
								// a field and read by the runnable posted to the main thread.
								result=conn.getWxOrAliResult(verifi);
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										pd.cancel();
										if (result != null) {
											// State 4 is the only one treated as paid. Any other
											// state is reported as RESULT_PAYCODE_ERROR.
											if (result.getState().equals("4")) {
												// home_f must hold a PayActivity. Flag 8 matches
												// PayNoSelectionActivity.Flag_success and shows the
												// result with product name and amount.
												L.D(TAG,"home_f:"+app.getObject("home_f"));
												Log.i(TAG,"支付成功，跳转成功页面");
												((PayActivity)app.getObject("home_f")).changeFrament(8, new PayResultF(verifi.getMerinfo()
																.getProductname(), verifi.getPaymoney()));
												T.showShort(WXPayEntryActivity.this, "支付成功啦！");
												app.clearObject("org_order");
												finish();
											} else {
												// Failure and cancel paths report through the static
												// listener in ValnoZaInterface instead of showing a
												// result page.
												ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"支付失败");
												Log.i(TAG,result.getState()+"支付失败，3");
												finish();
											}
										} else {
											ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"网络不给力");
											Log.i(TAG,"result is null ，支付失败 3");
											finish();
										}
									}
								});
							}
						}.start();
					}else if(code==-2){
						pd.cancel();
						ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,msg);
						Log.i(TAG,"result is null ----- 3");
						finish();
					}else{
						pd.cancel();
						ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,msg);
						Log.i(TAG,"result is null ----- 3");
						T.showShort(WXPayEntryActivity.this, "支付失败了，我们在试一次吧！");
						finish();
					}
					dialog.dismiss();
				}
			});

			AlertDialog dialog=builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
}
