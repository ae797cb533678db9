/*
 * Collects a new phone number, has an SMS code requested for it, checks the typed code, then
 * updates the account's mobile and refreshes the stored user info before opening a finish screen.
 * Both the get-code text and the validate button go through refreshCode, and the smscode field
 * picks the branch there: null starts the countdown, while a typed code leads to refreshData,
 * which submits the number. A Timer thread lowers time once a second and posts to the iniTime
 * handler, which redraws the countdown on the main thread and stops the timer at zero. Stopping
 * the screen re-fetches the user info, and destroying it cancels the timer and drops queued
 * handler messages.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机号码修改页面
 */
public class UserInfoTelEmailNewAct extends MyActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	protected static final String TAG = "TelphoneModifyAct";
	private Context context = this;
	private EditText telmodify_et_newtel;
	private EditText telmodify_et_identifyingcode;
	private Button modifytelphone_btn_validate;
	private TextView telmodify_tv_getCode;
	private boolean isKeyBoardShowing = false; // 判断软键盘是否处于显示的状态
	/**
	 * Number last read from the input box; it is read again before each request, so the value sent
	 * is the one present when the button was tapped.
	 */
	private String tel_email;
	/**
	 * Null on a get-code tap and the typed code on validate; refreshCode's success branch uses
	 * this to choose between starting the countdown and submitting the number.
	 */
	private String smscode;
	/** 在主线程刷新倒计时文本 */
	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		// Reads the shared time field rather than the message, so each tick shows the value the
		// timer thread last wrote.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}

	};

	/**
	 * Seconds left; written on the Timer thread and read on the main thread through iniTime.
	 */
	private int time;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_tel_email_new);
		initBarView();
		initView();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each time the screen stops, re-fetch user info with the refresh action; if the reply has
		// JSON, Gson parses it into a UserBean that replaces the app's stored user.
		myApp.getProtocol().requestUserInfoLogout(context, true, "refresh",
				null, null, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject json = myApp.getProtocol().fetchUserInfoLogout();
							if (json!=null) {
								// 解析json数据
								Gson gson = new Gson();
								UserBean useInfoVo = gson.fromJson(json.toString(), UserBean.class);
								myApp.setUseInfoVo(useInfoVo);
							}
						}else{
							return false;
						}
						return true;
					}
				});
	}
	/**
	 * True from runTimer until setLavetime reaches zero; while true, get-code taps send nothing.
	 */
	private boolean isTimerRun = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_sms_email_new:
			telmodify_et_identifyingcode_click();
			break;
		case R.id.get_code_new:
			telmodify_tv_getCode_click();
			break;
		case R.id.btn_validate:
			modifytelphone_btn_validate_click();
			break;
		}
	}

	/**
	 * Both boxes must be non-empty; smscode then holds the typed code, so a successful refreshCode
	 * goes on to refreshData.
	 */
	private void modifytelphone_btn_validate_click() {
		tel_email = telmodify_et_newtel.getText().toString();
		smscode = telmodify_et_identifyingcode.getText().toString();
		if (!AppTools.checkStringNoNull(tel_email)) {
			myApp.showToastInfo(getString(R.string.modifytelphone_et_err_tel));
		} else if (!AppTools.checkStringNoNull(smscode)) {
			myApp.showToastInfo(getString(R.string.modifytelphone_et_err_code));
		} else {
			refreshCode();
		}
	}

	private void telmodify_tv_getCode_click() {
		tel_email = telmodify_et_newtel.getText().toString();
		if (!AppTools.checkStringNoNull(tel_email)) {
			myApp.showToastInfo(getString(R.string.modifytelphone_et_err_tel));
		} else {
			// Resetting smscode to null and clearing the code box makes a successful refreshCode
			// start the countdown instead of submitting.
			if (!isTimerRun) {
				smscode = null;
				telmodify_et_identifyingcode.getText().clear();
				refreshCode();
			}
		}
	}

	/**
	 * Sends the new number under the mobile action for the current user. Only if that succeeds is
	 * user info re-fetched, and only if that also succeeds does the finish screen open with a
	 * title extra and this one close.
	 */
	public void refreshData() {
		String user_id = "";
		try {
			user_id = myApp.getUseInfoVo().getUserId();
		} catch (Exception e) {
			// Reached when reading the stored user id throws; the login screen opens with select
			// set to user.
			Intent intent = new Intent(context, UserLoginAct.class);
			intent.putExtra("select", "user");
			this.startActivity(intent);
		}
		myApp.getProtocol().requestUserInfoUpdateTel(context, true, "mobile",
				tel_email, user_id, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							myApp.getProtocol().requestUserInfoLogout(context, true,
									"refresh", null, null,
									new MyHttpCache.ResultListener() {
										@Override
										public boolean OnResult(boolean isSucc,
												ResultListenerCodeEnum code) {
											if (isSucc) {
												Intent intent = new Intent(
														UserInfoTelEmailNewAct.this,
														UserOperationFinishAct.class);
												intent.putExtra("title", "修改手机");
												startActivity(intent);
												finish();
											}else{
												return false;
											}
											return true;
										}
									});
						}
						// The outer listener returns false on every path.
						return false;
					}
				});
	}

	// 验证码输入框点击事件
	private void telmodify_et_identifyingcode_click() {
		// With text in the box and the keyboard marked showing, a tap hides the soft keyboard and
		// marks it hidden. In every other case the box is cleared and marked showing. Example: a
		// focused, filled box hides the keyboard on one tap and is cleared on the next.
		boolean sign = telmodify_et_identifyingcode.getText().toString()
				.length() > 0 ? true : false;
		if (!isKeyBoardShowing || !sign) {
			telmodify_et_identifyingcode.getText().clear();
			isKeyBoardShowing = true;
		} else {
			if (getWindow().peekDecorView() != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				isKeyBoardShowing = false;
			}
		}
	}

	private void initData() {
		telmodify_et_newtel.setInputType(InputType.TYPE_CLASS_PHONE);
		telmodify_et_newtel.setHint("请输入新手机号码");
		telmodify_et_identifyingcode.setOnClickListener(this);
		telmodify_et_identifyingcode.setOnFocusChangeListener(this);
		telmodify_tv_getCode.setOnClickListener(this);
		telmodify_tv_getCode.setText(R.string.modifytelphone_getcode);
		modifytelphone_btn_validate.setOnClickListener(this);
	}

	/**
	 * 
	 * initBarView 设置Bar标题
	 * 
	 */
	public void initBarView() {
		Button btn_left = (Button) this.findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		TextView tv_barname = (TextView) this
				.findViewById(R.id.actionbar_tv_name);
		tv_barname.setText(getString(R.string.act_modifytelphone));
		// The title needs the app's user info: a non-null, non-empty stored mobile gives the
		// change title, otherwise the bind title.
		String mobile = myApp.getUseInfoVo().getMobilePhone();
		if (mobile!=null&&!"".equals(mobile)) {
			tv_barname.setText("修改手机");
		}else{
			tv_barname.setText("绑定手机");
		}
		
	}

	// 初始化布局文件
	public void initView() {
		telmodify_et_newtel = (EditText) this
				.findViewById(R.id.new_tel_email);
		telmodify_et_identifyingcode = (EditText) this
				.findViewById(R.id.code_sms_email_new);
		telmodify_tv_getCode = (TextView) this.findViewById(R.id.get_code_new);
		modifytelphone_btn_validate = (Button) this
				.findViewById(R.id.btn_validate);
	}

	// timer 开始延时
	private void runTimer() {
		timer = new Timer();
		isTimerRun = true;
		/** 初始化拿到定时的时间 */
		String codeTime = getResources().getString(R.string.code_time);
		// The countdown length is the integer in the code_time resource; Integer.valueOf throws if
		// that text is not numeric.
		time = Integer.valueOf(codeTime);
		telmodify_tv_getCode.setTextColor(getResources().getColor(R.color.app_color));
		// Example: with code_time 60 the text shows 60 at once, then drops by one each second, and
		// the 60th tick brings time to 0.
		setLavetime(time);
		/** 启动定时 */
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, first after 1000 ms and then every 1000 ms, so it only
				// changes time and leaves the view update to iniTime.
				time = time - 1;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/** 设置定时时间文本显示 */
	private void setLavetime(int time) {
		// At zero or below, the timer is cancelled and isTimerRun cleared so get-code works again,
		// and the resend text replaces the seconds.
		if (time > 0) {
			telmodify_tv_getCode.setText(new StringBuilder().append(time)
					.append(getString(R.string.register_codeagain)).toString());
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			telmodify_tv_getCode.setText(getText(R.string.register_codeagain_down));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and removing queued iniTime messages keeps ticks from reaching the
		// views after destroy.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	private void refreshCode() {
		// Sends smscode as it stands, with action new_mobile: null after a get-code tap, the typed
		// code after validate.
		myApp.getProtocol().requestCodeInfo(context, true, "sms", tel_email, smscode, "new_mobile", 
				null, null, 
				null, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject jsonObject = myApp.getProtocol().fetchCodeInfo();
							if (jsonObject!=null) {
								// optInt gives 0 for a missing res_code, so anything but 1,
								// including no code, shows res_msg and returns false.
								if (1 != jsonObject.optInt("res_code")) {
						    		myApp.showToastInfo(jsonObject.optString("res_msg"));
								}else {
									if (smscode==null) {
										runTimer();
									}else {
						    			refreshData();
										return true;
						    		}
								}
							}
						}
						return false;
					}
				});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Mirrors the code box's focus so the click toggle knows whether the keyboard is up.
		if (hasFocus) {
			isKeyBoardShowing = true;
		} else {
			isKeyBoardShowing = false;
		}
	}
}
