/*
 * Resets a forgotten password. The user gives a phone number, an optional image captcha, an SMS
 * code and a new password. On start the image captcha is fetched, and if the server supplies one,
 * its input row is shown and isImgCode makes it required before an SMS code can be requested. A
 * successful SMS request with no new captcha starts a countdown: a Timer thread decrements time
 * each second and posts to the iniTime handler, which updates the label on the main thread and
 * stops the timer at zero, while isTimerRun blocks repeat requests. The confirm button validates
 * the input and calls refreshDataNew, which closes the screen when the reset succeeds.
 */
package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Tools.Tools;
import com.torsavel.bean.enums.ResultListenerCodeEnum;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserForgetPasswordAct extends MyActivity {
	private Button btn_left;
	private Context context = this;
	/**
	 * Holds the entered SMS code. It is set to null whenever a new code is requested.
	 */
	private String smscode = null;
	private String account;
	private TextView forgetpwd_tv_getCode;
	private EditText confirmpwd_et_pwd;
	/**
	 * Seconds left in the countdown, decremented on the Timer thread and read when the handler
	 * runs.
	 */
	private int time;
	private Button confirmpwd_btn_confirm;
	private EditText forgetpwd_et_identifyingcode;
	private EditText forgetpwd_et_tel;
	private String tel = null;
	private String pwd = null;
	private ImageView forgetpwd_image;
	private boolean isShow = false;
	
	private ImageView register_tv_getCodeImg;// 获取验证码图片
	private EditText et_registerCodeImg;// 输入图片验证码
	private LinearLayout ll_input_codeImg;// 输入验证码布局

	/**
	 * Runs on the main thread. The Timer thread cannot touch views, so it only sends an empty
	 * message, and this handler redraws the label.
	 */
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
	 * True from runTimer until the countdown reaches zero. While it is true, taps on "get code" do
	 * nothing.
	 */
	private boolean isTimerRun = false;
	/**
	 * Set once the server has supplied an image captcha. From then on refresh_smsCode refuses to
	 * request an SMS code with an empty captcha field.
	 */
	private boolean isImgCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_forgetpassword);
		account = getIntent().getStringExtra("account");
		initBarView();
		initView();
		// The captcha is fetched at creation so that its input row is already visible before the
		// first SMS request.
		getImgCode();
	}

	/**
	 * 初始化导航栏
	 */
	private void initBarView() {
		btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		// 设置标题
		TextView tv_title = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_title.setText("重置密码");
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		ll_input_codeImg = (LinearLayout) findViewById(R.id.forgetpwd_ll_input_codeImg);
		et_registerCodeImg = (EditText) findViewById(R.id.forgetpwd_et_identifyingcodeImg);
		register_tv_getCodeImg = (ImageView) findViewById(R.id.forgetpwd_tv_getCodeImg);
		register_tv_getCodeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getImgCode();
			}
		});
		forgetpwd_et_tel = (EditText) findViewById(R.id.forgetpwd_et_tel);
		forgetpwd_et_tel.setText(account);
		forgetpwd_et_identifyingcode = (EditText) findViewById(R.id.forgetpwd_et_identifyingcode);
		forgetpwd_tv_getCode = (TextView) findViewById(R.id.forgetpwd_tv_getCode);
		forgetpwd_tv_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tel = forgetpwd_et_tel.getText().toString();
				if (!AppTools.checkStringNoNull(tel)) {
					myApp.showToastInfo(getString(R.string.register_phone));
					return;
				}
				// The phone number must be exactly 11 characters after trimming. For example, a
				// 10-digit number shows the phone error toast.
				if (tel.trim().length() != 11) {
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
					return;
				}
				if (!isTimerRun) {
					smscode = null;
					forgetpwd_et_identifyingcode.getText().clear();
					refresh_smsCode();
				}
			}
		});
		confirmpwd_et_pwd = (EditText) findViewById(R.id.confirmpwd_et_pwd);
		confirmpwd_et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The eye icon is hidden while the field is empty. Typing sets isShow to true, so
				// the next tap reveals the text.
				if (confirmpwd_et_pwd.length() == 0) {
					forgetpwd_image.setVisibility(View.GONE);
				} else {
					forgetpwd_image.setVisibility(View.VISIBLE);
					isShow = true;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		forgetpwd_image = (ImageView) findViewById(R.id.forgetpwd_image);
		forgetpwd_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When isShow is true, a tap shows the password as plain text with eye_open.
				// Otherwise it masks the password again with eye_close.
				if (isShow) {
					forgetpwd_image.setBackgroundResource(R.drawable.eye_open);
					confirmpwd_et_pwd
							.setInputType(InputType.TYPE_CLASS_TEXT);
					isShow = false;
				} else {
					forgetpwd_image.setBackgroundResource(R.drawable.eye_close);
					confirmpwd_et_pwd
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = true;
				}
			}
		});
		confirmpwd_btn_confirm = (Button) findViewById(R.id.confirmpwd_btn_confirm);
		confirmpwd_btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwd = confirmpwd_et_pwd.getText().toString();
				smscode = forgetpwd_et_identifyingcode.getText().toString();
				if (!AppTools.checkStringNoNull(smscode)) {
					myApp.showToastInfo(getString(R.string.modifytelphone_identifyingcode));
					return;
				}
				if (!AppTools.checkStringNoNull(pwd)) {
					myApp.showToastInfo(getString(R.string.register_et_err_pwd));
					return;
				}
				if (!AppTools.checkName8_20(pwd)) {
					myApp.showToastInfo(getString(R.string.register_pwd));
					return;
				}
				// The SMS code and the new password are sent together in a single request.
				refreshDataNew();
			}
		});
	}
	
	/**
	 * 检查验证码 成功后修改密码
	 */
	public void refreshCode() {
		// On success, a non-empty smscode leads on to refreshData, while an empty one starts the
		// countdown. The callback returns true only on the first path.
		myApp.getProtocol().requestCodeInfo(context, true, "sms", tel,smscode, "forget_pwd",
				null, null, null, new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							if (smscode != null && !"".equals(smscode)) {
								refreshData();
								return true;
							} else {
								runTimer();
							}
						}
						return false;
					}
				});
	}

	/**
	 * 修改密码
	 */
	public void refreshDataNew() {
		// The screen is finished only on success. The callback returns false in every case.
		myApp.getProtocol().refreshResetPassword(context, true, tel,smscode,pwd,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							finish();
						}
						return false;
					}

				});
	}
	
	/**
	 * 修改密码
	 */
	public void refreshData() {
		myApp.getProtocol().requestUserInfoResetPassword(context, true, "reset_password",tel,pwd,
				new MyHttpCache.ResultListener() {

					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							finish();
						}
						return false;
					}

				});
	}

	/**
	 * 点击获取验证码，启动倒计时
	 */
	private void runTimer() {
		// A new Timer is created on each run. The old one was already cancelled and dropped in
		// setLavetime when it reached zero.
		timer = new Timer();
		isTimerRun = true;
		String timeText = getResources().getString(R.string.code_time);
		// The countdown length comes from the code_time string resource parsed as an integer, so a
		// non-numeric value throws NumberFormatException.
		time = Integer.valueOf(timeText);
		forgetpwd_tv_getCode.setTextColor(getResources().getColor(
				R.color.app_color));
		// The full count is shown at once. The task first fires after 1000 ms and then every
		// second, so with 60 the label reads 59 after one second and resets when time reaches 0.
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);

	}

	/**
	 * The parameter shadows the field. The handler passes the field's current value.
	 */
	private void setLavetime(int time) {
		if (time > 0) {
			forgetpwd_tv_getCode.setText(time + ""
					+ getString(R.string.register_codeagain));
		} else {
			// At zero the timer is cancelled and set to null, so onDestroy skips it, and the label
			// switches back to the re-request text.
			timer.cancel();
			timer = null;
			isTimerRun = false;
			forgetpwd_tv_getCode.setText(getText(R.string.register_codeagain_down));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer and drops any pending handler messages, so no label updates run after
		// the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}

	// 获取验证码图片
	private void getImgCode() {
		myApp.getProtocol().fetchRegCaptcha(context, true,
				new MyHttpCache.ResultListener() {
					@Override
					public boolean OnResult(boolean isSucc,
							ResultListenerCodeEnum code) {
						if (isSucc) {
							JSONObject rootJson = myApp.getProtocol()
									.fetchRegCaptcha();
							if (rootJson != null && !rootJson.equals("")) {
								// An absent or null captcha_img means no image captcha is needed,
								// and the row is left as it was.
								if (rootJson.isNull("captcha_img")) {// 判断是否显示图片验证码
								} else {
									isImgCode = true;
									et_registerCodeImg.setEnabled(true);
									ll_input_codeImg.setVisibility(View.VISIBLE);
									String imgCode;
									try {
										imgCode = rootJson.getString("captcha_img");
										Bitmap bitmap = Tools
												.stringtoBitmap(imgCode);
										register_tv_getCodeImg
												.setImageBitmap(bitmap);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							return true;
						} else {
							// A failed fetch hides the captcha row and drops the captcha
							// requirement.
							ll_input_codeImg.setVisibility(View.GONE);
							isImgCode = false;
						}
						return false;
					}
				});
	}

	// 获取短信验证码
	private void refresh_smsCode() {
		String imgCode = et_registerCodeImg.getText().toString().trim();
		// The trimmed text is never null, so in practice only the empty case blocks the request,
		// and only when a captcha is required.
		if(isImgCode && (imgCode == null || imgCode.equals(""))){
			myApp.showToastInfo("请输入图像中的验证码");
		}else{
			myApp.getProtocol().fetchCodeRegMobileCode(context, true,tel, imgCode, "reset_password", new MyHttpCache.ResultListener() {
				
				@Override
				public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
					if (isSucc) {
						JSONObject jsonObject = myApp.getProtocol().fetchCodeRegMobileCode();
						if (jsonObject != null) {
							// A res_code other than 1 means the request was rejected, and the
							// server's res_msg is shown.
							if (1 != jsonObject.optInt("res_code")) {
								myApp.showToastInfo(jsonObject.optString("res_msg"));
							} else {
								// With no captcha_img the SMS code was sent: the countdown starts
								// and the phone and captcha fields are locked. If a captcha image
								// comes back, the server's message and the new image are shown and
								// no countdown starts.
								if (jsonObject.isNull("captcha_img")) { // 判断是否显示图片验证码
									runTimer();
									et_registerCodeImg.setEnabled(false);
									forgetpwd_et_tel.setEnabled(false);
								} else {
									myApp.showToastInfo(jsonObject.optString("res_msg"));

									String imgCode;
									try {
										imgCode = jsonObject.getString("captcha_img");
										Bitmap bitmap = Tools.stringtoBitmap(imgCode);
										register_tv_getCodeImg.setImageBitmap(bitmap);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					return false;
				}
			});
		}

	}
}
