/*
 * Lets the user recharge with a shopping card by entering its number and password. The activate
 * button checks that both are non-empty, then submits them through the app protocol as type
 * "YG_CARD" with amount "0", closing the screen on success. A Timer thread decrements the shared
 * time field once a second and posts to the iniTime handler, which updates the resend-code label
 * on the main thread until the count reaches zero. onCreate sets up the views only when user info
 * exists; otherwise it shows the overdue dialog.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 购物卡充值
 */
public class UserRechargeYgcardAct extends MyActivity implements View.OnClickListener {
	private Button recharge_activate_btn;
	private EditText rechage_ygcard_num, rechage_ygcard_pwd, rechage_ygcard_code;
	private TextView rechage_ygcard_sendcode;
	private Context context = null;
	private String sms_code = null;

	private String num = null, pwd = null;
	private int time;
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
	 * Set true while the countdown runs and cleared when it stops at zero.
	 */
	private boolean isTimerRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_user_recharge_ygcard);
		context = this;
		if (myApp.getUseInfoVo() == null) {
			myApp.showOverdueDialog(context);
		} else {
			initBarView();
			initView();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Cancelling before removing messages stops new posts from the timer thread once the
			// activity is gone.
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	public void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_btn_left));
		btn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_tv_name)).setText("账户充值");
	}

	private void initView() {
		rechage_ygcard_num = (EditText) findViewById(R.id.rechage_ygcard_num);
		rechage_ygcard_pwd = (EditText) findViewById(R.id.rechage_ygcard_pwd);
		rechage_ygcard_code = (EditText) findViewById(R.id.rechage_ygcard_code);
		rechage_ygcard_sendcode = (TextView) findViewById(R.id.rechage_ygcard_sendcode);

		recharge_activate_btn = (Button) findViewById(R.id.recharge_activate_btn);
		recharge_activate_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				num = rechage_ygcard_num.getText().toString();
				pwd = rechage_ygcard_pwd.getText().toString();
				sms_code = rechage_ygcard_code.getText().toString();

				// Number is checked before password, so only one toast shows at a time.
				if (num == null || num.equals("")) {
					myApp.showToastInfo("购物卡卡号不能为空");
				} else {
					if (pwd == null || pwd.equals("")) {
						myApp.showToastInfo("购物卡密码不能为空");
					} else {
						refreshCode();
					}
				}

			}
		});
	}

	private void runTimer(int t) {
		timer = new Timer();
		isTimerRun = true;
		time = t;
		// The countdown starts from 120 whatever t is passed.
		time = 120;
		rechage_ygcard_sendcode.setTextColor(context.getResources().getColor(R.color.app_text_gray1));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	private void setLavetime(int time) {
		// At zero or below, the timer-null check makes the reset to the resend text happen once.
		if (time > 0) {
			rechage_ygcard_sendcode.setText(time + getString(R.string.register_codeagain));
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
				isTimerRun = false;
				rechage_ygcard_sendcode.setText(context.getText(R.string.register_codeagain_down));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 按钮点击由各自的监听器处理
	}

	/**
	 * 提交购物卡充值
	 */
	private void refreshCode() {
		((MyActivity) context).showProgressDialog();

		// The card number and password go as the last credentials; the entered SMS code is not
		// passed.
		myApp.getProtocol().requestUserInfoRecharge(context, true, "0", "YG_CARD", num, pwd, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				((MyActivity) context).hideProgressDialog();
				if (isSucc) {
					// Only success closes the screen; on failure the form stays for another try.
					finish();
				}
				return false;
			}
		});
	}

}
