/*
 * The host activity for the payment flow. It builds its frame from the resource APK, reads the
 * Netable under "verifi" from the launching intent, and swaps screens into the body container
 * through changeFrament, which records the current screen in the static actionFlag. The header
 * back button and the hardware back key both go through managerBackPress, which steps back or
 * finishes and reports to ValnoZaInterface.response. onActivityResult queries the server on a
 * worker thread and reports the outcome on the main thread.
 */
package com.valnoza.sdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.entities.Netable;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataManager;
import com.valnoza.sdk.util.T;

public class PayActivity extends FragmentActivity {
	private LinearLayout body;
	private Fragment home;
	private ReflectResource resR;
	private ImageButton zsht_head_back;
	private Button zsht_head_right;
	private ImageView title;
	private WebDialogF agree = new WebDialogF(); // 协议页面Fragment

	/**
	 * Static, so it is shared by all instances of the activity; only changeFrament writes it, and
	 * both switches read it.
	 */
	protected static int actionFlag = 0; // action flag 用来记录activity的发起

	// 如果需要新增action，这里可以新增一个flag

	public static final int Flag_home = 0; // 选择充值渠道界面
	/**
	 * These values are the keys of the changeFrament and managerBackPress switches, so a new flag
	 * needs cases there for header visibility and back behaviour.
	 */
	public static final int Flag_bank = 1; // 选择银行卡界面
	public static final int Flag_credit = 2;// 选择信用卡界面
	public static final int Flag_creditpay = 22;// 信用卡支付界面
	public static final int Flag_bankpay = 11;// 银行卡支付界面
	public static final int Flag_play = 3;// 充值卡选择界面
	public static final int Flag_success = 8;//支付成功界面
	public static final int Flag_phone = 4;// 手机话机兼容充值界面
	public static final int Flag_ali = 6;
	public static final int Flag_wx = 5;// 微信扫码
	public static final int Flag_jhp = 7;

	/**
	 * Replaced in init by the intent's extra before the first HomeF is created.
	 */
	protected Netable verifi = new Netable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// resR has to exist before init and changeFrament, since every widget and the body
		// container id are resolved through it.
		Resources res = GetOtherApkRes.getResources(this, DataManager.ResAPK);
		resR = new ReflectResource(res, "com.valnoza.libs");
		View view = resR.getResApkLayoutView(this, "zsht_home");
		super.onCreate(savedInstanceState);
		setContentView(view);
		// 初始化控件
		init(view);
		// 添加监听事件
		setListener();
		// 初始化主Fragment
		changeFrament(Flag_home, new HomeF(verifi));
	}

	/**
	 * 初始化控件
	 */
	private void init(View view) {

		// The launching intent must carry extras holding a serializable Netable under "verifi"; a
		// null getExtras() throws here.
		verifi = (Netable) getIntent().getExtras().getSerializable("verifi");

		body = (LinearLayout) resR.getResApkWidgetView(view, "body");

		// 右边按钮
		zsht_head_right = (Button) resR.getResApkWidgetView(view,"zsht_head_right");

		// 返回按钮
		zsht_head_back = (ImageButton)resR.getResApkWidgetView(view,"zsht_head_back");

		title = (ImageView) resR.getResApkWidgetView(view, "title");

		zsht_head_back.setImageDrawable(resR
				.getResApkDrawable("zsht_btn_title_back_normal"));
		title.setImageDrawable(resR.getResApkDrawable("zsht_title_text"));


		// Two separate StateListDrawables with the same images, because each view needs its own
		// drawable to track its pressed state.
		StateListDrawable drawable=new StateListDrawable();
		drawable.addState(new int[]{-android.R.attr.state_pressed},resR.getResApkDrawable("back_nomal"));
		drawable.addState(new int[]{android.R.attr.state_pressed},resR.getResApkDrawable("zsht_btn_title_back_press"));
		StateListDrawable drawback=new StateListDrawable();
		drawback.addState(new int[]{-android.R.attr.state_pressed},resR.getResApkDrawable("back_nomal"));
		drawback.addState(new int[]{android.R.attr.state_pressed},resR.getResApkDrawable("zsht_btn_title_back_press"));
		zsht_head_back.setBackgroundDrawable(drawback);
		zsht_head_right.setBackgroundDrawable(drawable);

	}

	/**
	 * 添加监听事件
	 */
	private void setListener() {

		zsht_head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击返回键事件
				managerBackPress();
			}
		});

		zsht_head_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bank and credit screens share PaymentF's channel. For a flag with no case here,
				// agree keeps whatever data it was given last.
				switch (actionFlag) {
				case Flag_bank:
					agree.setData(verifi, PaymentF.paychannel, "2");

					break;
				case Flag_credit:
					agree.setData(verifi, PaymentF.paychannel, "2");
					break;
				case Flag_ali:
					agree.setData(verifi, AliF.paychannel, "2");
					break;
				case Flag_play:
					agree.setData(verifi, PlayCardF.paychannel, "2");
					break;
				case Flag_phone:
					agree.setData(verifi, RechargeF.paychannel, "2");
					break;
				case Flag_wx:
					agree.setData(verifi, WxF.paychannel, "2");
					break;
				case Flag_jhp:
					agree.setData(verifi, JhpF.paychannel, "2");
					break;
				}
				agree.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				agree.show(getSupportFragmentManager(), "help");
			}
		});
	}

	/**
	 * 切换fragment
	 */

	public void changeFrament(final int actionFlag, Fragment f) {

		// Written before the transaction so that the visibility switch below and later back
		// presses see the new screen.
		PayActivity.actionFlag = actionFlag;

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The container id is looked up by the name "body" in the resource APK, matching the
		// layout built in onCreate.
		transaction.replace(resR.getResApkWidgetViewID("body"), f);
		// Allowing state loss lets a screen switch after onSaveInstanceState go through without
		// throwing, but that switch is not kept if the activity is restored.
		transaction.commitAllowingStateLoss();

		// The help button shows for flags 1 to 7 and hides for home (0), success (8) and the card
		// pay screens (11, 22).
		switch (actionFlag) {
		case 1:
		case 2:
		case 4:
		case 3:
		case Flag_wx:
		case Flag_ali:
		case Flag_jhp:

			zsht_head_right.setVisibility(View.VISIBLE);

			break;
		default:
			zsht_head_right.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/**
	 * 返回一个新触发的页面
	 */
	private void managerBackPress() {

		// Home reports the error code and finishes, and success reports OK and finishes. Flags 1
		// to 7 go back to a new HomeF. The pay screens 11 and 22 go back to bank or credit
		// selection with a new PaymentF for BankConstants.Orderid. Any other flag does nothing.
		switch (actionFlag) {
		case 0:
			ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"\u653e\u5f03\u652f\u4ed8");
			finish();
			break;
		case 1:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case 2:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case 3:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case 4:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case Flag_wx:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case 6:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case Flag_jhp:
			changeFrament(Flag_home, new HomeF(verifi));
			break;
		case Flag_success:
			ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_OK,"\u652f\u4ed8\u6210\u529f");
			finish();
			break;
		case 11:
			changeFrament(Flag_bank, new PaymentF(verifi, BankConstants.Orderid));

			break;
		case 22:
			changeFrament(Flag_credit, new PaymentF(verifi,
					BankConstants.Orderid));

			break;
		default:
			break;
		}
	}

	/**
	 * 点击back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed (true), so the default back-key handling never runs and
		// managerBackPress alone decides whether to finish.
		boolean flag = true;
		// 拦截监听按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			managerBackPress();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 横屏 竖屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * @Fields mHandler : 用于关闭资源。和提示框。
	 */
	private Handler mHandler = new Handler();
	/**
	 * Built during construction with this as its context, before onCreate, with 10-second
	 * timeouts.
	 */
	NetConnection conn = new NetConnection(this, 10000, 10000);
	Netable result;
	ProgressDialog pd;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent shows a toast and returns early, without calling super.
		if (data == null) {
			T.showShort(this, "\u6570\u636e\u9519\u8bef");
			return;
		}
		data.getExtras().getString("resultCode");
		final String respCode ="success";

		if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
			pd = new ProgressDialog(this);
			pd.setTitle("");
			pd.setMessage("\u52a0\u8f7d\u4e2d,\u8bf7\u7a0d\u5019");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// The network query runs off the main thread, and its result is handed back through
			// mHandler, which was created on the thread that constructed the activity.
			new Thread() {
				@Override
				public void run() {
					result = conn.getWxOrAliResult(verifi);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							pd.cancel();
							if (result != null) {
								// State "4" reports OK and finishes, and "0" only shows a toast
								// and keeps the screen open. Any other state reports an error and
								// finishes. A null result reports an error but keeps the screen
								// open, and getState() must be non-null.
								if (result.getState().equals("4")) {
									ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_OK,"\u652f\u4ed8\u6210\u529f");
									T.showShort(PayActivity.this, "\u652f\u4ed8\u6210\u529f\u5566\uff01");
									finish();
								} else if (result.getState().equals("0")) {
									T.showShort(PayActivity.this, "\u672a\u652f\u4ed8\uff0c\u4eb2\uff01");
								} else {
									ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"\u652f\u4ed8\u5931\u8d25");
									T.showShort(PayActivity.this, "\u652f\u4ed8\u5931\u8d25\u5566\uff01");
									finish();
								}
							} else {
								ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"\u7f51\u7edc\u4e0d\u7ed9\u529b");
								T.showShort(PayActivity.this, "\u7f51\u7edc\u4e0d\u7ed9\u529b,\u8bf7\u52a0\u6cb9\uff01");
							}
						}
					});
				}
			}.start();

		} else {
			ValnoZaInterface.response.responseData(ResponseListener.RESULT_PAYCODE_ERROR,"\u7528\u6237\u672a\u652f\u4ed8");
			T.showShort(this, "\u672a\u652f\u4ed8\uff0c\u4eb2\uff01");
		}
		// super runs right after the thread starts, without waiting for the result.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
