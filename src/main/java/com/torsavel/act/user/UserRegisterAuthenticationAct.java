/*
 * Drives the phone-verification screen: it masks the number passed in the launching Intent, asks
 * the server to send a code, runs a countdown before another code can be requested, then submits
 * the typed code. One request method does both jobs and chooses between them by whether smscode is
 * null. After a successful check, a screen opened with fromActivity "register" logs in with the
 * passed password and opens MainAct2. Any other caller signals MainAct2 and returns to it
 * directly. The Timer thread and the UI share time and isTimerRun, and the Timer reaches the views
 * only through the iniTime handler.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.Code;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserRegisterAuthenticationAct extends MyActivity {

	private EditText register_et_identifyingcode;

	private TextView register_authentication_telephone;

	private Button register_bnt;

	/**
	 * Null means the next request asks for a code to be sent; a non-null value means the request
	 * verifies that code.
	 */
	private String smscode = null; // 验证码

	private String telephone;

	private String password;

	private String fromActivity;

	private String select = null;

	/**
	 * Seconds left in the resend countdown; decremented on the Timer's thread and shown on the
	 * main thread through iniTime.
	 */
	private int time;

	private TextView register_tv_getCode;

	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};

	private Timer timer = null;
	/**
	 * True while a countdown runs; get-code taps are ignored until setLavetime reaches zero and
	 * clears it.
	 */
	private boolean isTimerRun = false;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.act_user_register_authentication);
		telephone = getIntent().getStringExtra("telephone");
		password = getIntent().getStringExtra("password");
		fromActivity = getIntent().getStringExtra("fromActivity");
		select = getIntent().getStringExtra("select");
		if (telephone == null && "".equals(telephone) || password == null
				&& "".equals(password)) {
			finish();
		} else {
			initBarView();
			initView();
		}
	}

	private void initBarView() {

		TextView title = (TextView) findViewById(R.id.actionbar_tv_name);
		title.setText("手机认证");
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		TextView btn_right = (TextView) findViewById(R.id.actionbar_tv_right);
		btn_right.setText("跳过");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InflateParams")
			@Override
			public void onClick(View view) {
				refreshLoginData(true, telephone, password, "0");
			}
		});
		// Registration callers get a skip button instead of back. Skipping logs in with red_flag
		// "0", so Code.isShowExperienceDig is not set.
		if (fromActivity.equals("register")) {
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
		} else {
			btn_left.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
		}
	}

	private void initView() {
		register_authentication_telephone = (TextView) findViewById(R.id.register_authentication_telephone);
		String phone = telephone;
		// Only 11-character numbers are masked, e.g. "12345678901" becomes "123****8901"; any
		// other length is shown unchanged.
		if (telephone.length() == 11) {
			phone = new StringBuilder(telephone.substring(0, 3)).append("****")
					.append(telephone.substring(7, telephone.length()))
					.toString();
		}
		register_authentication_telephone.setText(Html
				.fromHtml("我们将对  <font color=\"#dd2726\">" + phone
						+ "</font> 进行手机认证"));
		register_et_identifyingcode = (EditText) findViewById(R.id.register_et_identifyingcode);
		register_tv_getCode = (TextView) findViewById(R.id.register_tv_getCode);
		register_tv_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTimerRun) {
					return;
				} else {
					// Nulling smscode makes refreshRegisterAuthentication act as a send-code call,
					// and clearing the field keeps an old code from being resubmitted.
					smscode = null;
					register_et_identifyingcode.getText().clear();
					refreshRegisterAuthentication();
				}
			}
		});
		register_bnt = (Button) findViewById(R.id.register_authentication_bnt);
		register_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A non-empty entry makes the same request a verification, because smscode is no
				// longer null.
				smscode = register_et_identifyingcode.getText().toString();
				if (!AppTools.checkStringNoNull(smscode)) {
					myApp.showToastInfo("语音验证码不能为空");
				} else {
					refreshRegisterAuthentication();
				}
			}
		});
	}

	private void runTimer() {
		timer = new Timer();
		isTimerRun = true;
		String codeTime = this.getResources().getString(R.string.code_time);
		// code_time is a string resource parsed as an integer, so it must hold digits only.
		time = Integer.valueOf(codeTime);
		register_tv_getCode.setTextColor(getResources().getColor(
				R.color.app_color));
		setLavetime(time);
		// The first tick comes one second after the immediate display and then one per second;
		// with code_time "60" the label counts 60, 59, … and resets after the 60th tick.
		timer.schedule(new TimerTask() {
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);

	}

	private void setLavetime(int time) {
		if (time > 0) {
			register_tv_getCode.setText(new StringBuilder(String.valueOf(time))
					.append(getString(R.string.register_codeagain)).toString());
		} else {

			// At zero the Timer is cancelled and released, so the next tap on get-code can start a
			// fresh one in runTimer.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			isTimerRun = false;
			register_tv_getCode
					.setText(getText(R.string.register_codeagain_down));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer and dropping queued messages stops ticks from reaching setLavetime
		// after the views are gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	/*
	 * 验证接口
	 */
	public void refreshRegisterAuthentication() {
		((MyActivity) context).showProgressDialog();
		// The listener runs after the request finishes; its success result is read back from the
		// protocol through fetchUserInfoRegisterAuthentation rather than passed in.
		myApp.getProtocol().requestUserInfoRegisterAuthentation(context, true,
				telephone, smscode, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSuccess,
							ResultListenerCodeEnum reason) {
						((MyActivity) context).hideProgressDialog();
						if (!isSuccess) {
							return false;
						}
						// A successful send-code call only starts the countdown; there is no
						// result JSON to check.
						if (smscode == null) {
							runTimer();
							return false;
						} else {
							JSONObject rootJson = myApp.getProtocol()
									.fetchUserInfoRegisterAuthentation();
							if (rootJson != null) {
								int resCode = 0;
								resCode = rootJson.optInt("res_code");
								// res_code 1 means the code was accepted; any other value shows
								// the server's res_msg and stays on this screen.
								if (1 != resCode) {
									myApp.showToastInfo(rootJson
											.optString("res_msg"));
									return false;
								} else {
									if (fromActivity.equals("register")) { // 注册进行验证
										String red_flag = rootJson
												.optString("red_flag");
										refreshLoginData(true, telephone,
												password, red_flag);
									} else {
										String red_flag = rootJson
												.optString("red_flag");
										myApp.showToastInfo("正在进入应用...");
										// A red_flag of "1" also sends message 11 to
										// UserSettingsAct.myHandler before the main screen is
										// signalled.
										if (red_flag.equals("1")) {// 表示需要弹出提示新用户可以领取体验金的dialog
											UserSettingsAct.myHandler
													.sendEmptyMessage(11);
											Code.isShowExperienceDig = true;
										}
										MainAct2.myHandler
												.sendEmptyMessage(2448);
										Intent intent = new Intent(context,
												MainAct2.class);
										intent.putExtra("mainAct", "");
										if (select != null
												&& select.equals("home")) {
											intent.putExtra("fragment", "home");
										} else {
											intent.putExtra("fragment", "user");
										}
										// SINGLE_TOP with CLEAR_TOP reuses an existing MainAct2
										// and removes the activities above it, so this screen is
										// not left on the back stack.
										intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								}
							}
						}
						return true;
					}
				});
	}

	/**
	 * 加载数据
	 * 
	 * @param update
	 *            是否一定联网更新数据，如果update=true，则一定要联网请求数据，否则有缓存数据时，取本地缓存数据|false为取到缓存就用
	 */
	private void refreshLoginData(boolean update, String phone, String pwd,
			final String red_flag) {
		((MyActivity) context).showProgressDialog();
		// Called with update true, it always goes to the network. On success the listener calls it
		// again with update false, which takes this branch and reads the cached login result.
		if (!update && myApp.getProtocol().fetchUserInfoLogin() != null) {
			((MyActivity) context).hideProgressDialog();
			JSONObject rootJson = myApp.getProtocol().fetchUserInfoLogin();
			if (rootJson != null) {
				int resCode = 0;
				resCode = rootJson.optInt("res_code");
				if (1 != resCode) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					String encrypt = myApp.getUseInfoVo().getUserId();
					// Reports the registration with the logged-in user's id; the empty-string
					// prefix turns a null id into "null" instead of passing null.
					TalkingDataAppCpa.onRegister("" + encrypt);
					Message msg = new Message();
					msg.what = 12;
					UserLoginAct.loginHandler.sendMessage(msg);
					
					myApp.showToastInfo("正在进入应用...");
					if (red_flag.equals("1")) {// 表示需要弹出提示新用户可以领取体验金的dialog
						Code.isShowExperienceDig = true;
					}
					
					// MainAct2.myHandler is checked for null because MainAct2 may not have been
					// created yet.
					if (MainAct2.myHandler != null) // 从引导页注册时主界面还没有打开
					MainAct2.myHandler
							.sendEmptyMessage(2448);
					Intent intent = new Intent(context, MainAct2.class);
					intent.putExtra("mainAct", "");
					if (select != null && select.equals("home")) {
						intent.putExtra("fragment", "home");
					} else {
						intent.putExtra("fragment", "user");
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		} else {
			myApp.getProtocol().requestUserInfoLogin(context, true, "login",
					phone, pwd, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSuccess,
								ResultListenerCodeEnum reason) {
							((MyActivity) context).hideProgressDialog();
							if (isSuccess) {
								// phone, pwd and red_flag pass through unchanged, so the cached
								// pass sees the same red_flag the caller gave.
								refreshLoginData(false, phone, pwd, red_flag);
								return true;
							}
							return false;
						}
					});
		}
	}
}
