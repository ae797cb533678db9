/*
 * First step of changing the phone: has an SMS code requested for the number already stored for
 * the user, checks the typed code, and on success opens UserInfoTelEmailNewAct and closes itself.
 * The get-code and next buttons both call refreshData, and smscode picks the outcome: null starts
 * the countdown, a typed code that passes moves on. The countdown works through a Timer thread
 * lowering time and the iniTime handler redrawing the get-code text on the main thread until zero.
 * A contact link opens a call dialog for the number shown in update_tel_email_tel.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavel.AppTools;
import com.torsavel.DialogGetter;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 手机号码修改页面
 *
 */
public class UserInfoTelEmailOldAct extends MyActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Context context = this;
	/** 记录验证码的值 */
	private String smscode = null;
	private EditText old_tel_email;
	private EditText update_tel_email_code_old;
	private TextView update_tel_email_getcode_old;
	private Button update_tel_email_next_old;
	private TextView update_tel_email_tel;
	private TextView update_tel_email_relation;
	private boolean isKeyBoardShowing = false; // 判断软键盘是否处于显示的状态
	private String tel_email;
	private DialogGetter dia; // 打电话时弹出的对话框
	/** 在主线程刷新倒计时文本 */
	@SuppressLint("HandlerLeak")
	Handler iniTime = new Handler() {
		// Redraws from the shared time field on each tick posted by the timer thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};
	/**
	 * Seconds left; written on the Timer thread and read on the main thread.
	 */
	private int time;
	private Timer timer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_info_tel_email_old);
		initBarView();
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_tel_email_code_old:
			update_tel_email_code_old_click();
			break;
		case R.id.update_tel_email_getcode_old:
			update_tel_email_getcode_old_click();
			break;
		case R.id.update_tel_email_next_old:
			update_tel_email_next_old_click();
			break;
		case R.id.update_tel_email_relation:
			update_tel_email_relation_click();
			break;
		default:
			break;
		}
	}

	/**
	 * The number box holds the label text set in initData, while refreshData sends the stored
	 * mobile rather than this text. A non-empty code is still required before the request.
	 */
	private void update_tel_email_next_old_click() {
		tel_email = old_tel_email.getText().toString();
		smscode = update_tel_email_code_old.getText().toString();
		if (!AppTools.checkStringNoNull(tel_email)) {
			myApp.showToastInfo(getString(R.string.modifytelphone_et_err_tel));
		} else if (!AppTools.checkStringNoNull(smscode)) {
			myApp.showToastInfo(getString(R.string.modifytelphone_et_err_code));
		} else {
			refreshData();
		}
	}

	/**
	 * dia is created in initBarView, which onCreate runs before any click can arrive.
	 */
	private void update_tel_email_relation_click() {
		Dialog callDialog = dia.getCallDialog(context,
				update_tel_email_tel.getText().toString());
		callDialog.show();
	}

	private void update_tel_email_code_old_click() {
		// Same toggle as the new-number screen: a filled box with the keyboard marked showing
		// hides the keyboard, and any other tap clears the box.
		boolean sign = update_tel_email_code_old.getText().toString().length() > 0 ? true
				: false;
		if (!isKeyBoardShowing || !sign) {
			// 重置编辑框
			update_tel_email_code_old.getText().clear();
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

	private void update_tel_email_getcode_old_click() {
		tel_email = old_tel_email.getText().toString();
		if (!AppTools.checkStringNoNull(tel_email)) {
			myApp.showToastInfo(getString(R.string.modifytelphone_et_err_tel));
		} else {
			// Skipped while the countdown runs; otherwise smscode is reset to null so a successful
			// reply starts the countdown.
			if (!isTimerRun) {
				smscode = null;
				update_tel_email_code_old.getText().clear();
				refreshData();
			}
		}
	}

	private void initData() {
		// The box only displays a label followed by the stored mobile and cannot be edited.
		old_tel_email.setEnabled(false); // 不可点击
		old_tel_email.setText("已绑号码"+ "   "+ myApp.getUseInfoVo().getMobilePhone());
		update_tel_email_getcode_old.setText(R.string.modifytelphone_getcode);
		update_tel_email_getcode_old.setOnClickListener(this);
		update_tel_email_code_old.setOnClickListener(this);
		update_tel_email_code_old.setOnFocusChangeListener(this);
		update_tel_email_next_old.setOnClickListener(this);
		update_tel_email_relation.setOnClickListener(this);
	}

	/**
	 * initBarView 设置Bar标题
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
		dia = new DialogGetter();
		tv_barname.setText("修改手机");
	}

	// 初始化布局文件
	public void initView() {
		update_tel_email_tel = (TextView) this
				.findViewById(R.id.update_tel_email_tel);
		update_tel_email_getcode_old = (TextView) this
				.findViewById(R.id.update_tel_email_getcode_old);
		update_tel_email_relation = (TextView) this
				.findViewById(R.id.update_tel_email_relation);
		old_tel_email = (EditText) this
				.findViewById(R.id.update_tel_email_old);
		update_tel_email_code_old = (EditText) this
				.findViewById(R.id.update_tel_email_code_old);
		update_tel_email_next_old = (Button) this
				.findViewById(R.id.update_tel_email_next_old);

	}

	// timer 开始延时
	private boolean isTimerRun = false;

	/**
	 * Ticks start one second after scheduling and repeat every second, each lowering time and
	 * posting to iniTime; isTimerRun stays true until setLavetime reaches zero. Example: with
	 * code_time 60, the 60th tick ends the countdown. Integer.valueOf throws if code_time is not
	 * numeric.
	 */
	private void runTimer() {
		timer = new Timer();
		isTimerRun = true;
		/** 初始化拿到定时的时间 */
		String codeTime = getResources().getString(R.string.code_time);
		time = Integer.valueOf(codeTime);
		update_tel_email_getcode_old.setTextColor(getResources().getColor(R.color.app_color));
		setLavetime(time);
		/** 启动定时 */
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time = time - 1;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/** 设置定时时间文本显示 */
	private void setLavetime(int time) {
		// A positive time shows the seconds followed by the register_codeagain text; otherwise the
		// timer is cancelled and isTimerRun cleared, and the resend text is shown.
		if (time > 0) {
			update_tel_email_getcode_old.setText(new StringBuilder()
					.append(time).append(getString(R.string.register_codeagain))
					.toString());
		} else {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			update_tel_email_getcode_old.setText(getText(R.string.register_codeagain_down));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer and removes queued iniTime messages so no tick reaches the views after
		// destroy.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	private void refreshData() {
		// The phone sent comes from the app's user info, with action old_mobile and the current
		// smscode.
		myApp.getProtocol().requestCodeInfo(context, true, "sms", myApp.getUseInfoVo().getMobilePhone(), smscode, "old_mobile", 
				null, null, 
				null, new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
						if (isSucc) {
							   JSONObject jsonObject = myApp.getProtocol().fetchCodeInfo();
							   if (jsonObject!=null) {
								   // A missing res_code reads as 0 through optInt, so it fails
								   // like any value other than 1 and shows res_msg.
								   if (1 != jsonObject.optInt("res_code")) {
						    		myApp.showToastInfo(jsonObject.optString("res_msg"));
								   }else {
									   // A null smscode means a get-code tap, so the countdown
									   // starts; a typed code that passed opens the new-number
									   // screen and closes this one.
									   if (smscode==null) {
										   runTimer();
									   }else {
							    			Intent intent = new Intent(UserInfoTelEmailOldAct.this,
							    					UserInfoTelEmailNewAct.class);
											startActivity(intent);
											finish();
											return true;
							    		}
								   }
							   }
						}
						// True is returned only from the move-on branch.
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
