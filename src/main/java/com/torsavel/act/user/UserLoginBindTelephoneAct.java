/*
 * Lets the user bind a phone number to a third-party login (loginType plus openId), then completes
 * that login. Tapping the code label validates the number and calls refreshTelData; a successful
 * SMS request starts runTimer, whose countdown locks the number field and blocks new requests
 * until it ends. The bind button calls refreshCodeData(true, ...). Its network callback re-enters
 * with update=false to read the cached bind result, and when bind_mobile is "1" it hands off to
 * refreshBindTelData. That method follows the same request-then-reread pattern, then messages
 * MainAct2 and finishes. phone, smscode and the timer fields are shared across these steps.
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

import com.torsavel.AppTools;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.AES;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 描述：绑定手机号
 */
public class UserLoginBindTelephoneAct extends MyActivity {

	/**
	 * Set to this activity in onCreate and cast to MyActivity to show and hide the progress
	 * dialog.
	 */
	private Context context;
	private EditText bind_tel,bind_tel_code;
	private TextView bind_tel_code_tv;
	/**
	 * Cleared to null before a code request and read from the code field before binding; both
	 * requests send its current value.
	 */
	private String smscode=null;
	private Button bind_tel_but;
	private String phone;
	/**
	 * loginType and openId identify the third-party account; select decides which message MainAct2
	 * receives after login succeeds.
	 */
	private String loginType,openId,select;
	/**
	 * When "setting", the number is prefilled and locked; it is also forwarded to the other-login
	 * request.
	 */
	private String fromAct;
	/**
	 * Rebuilt by refreshBindTelData before each other-login request.
	 */
	String encryptedJson;
	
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
	  * True from runTimer until the countdown reaches zero; while true, taps on the code label do
	  * nothing.
	  */
	 private boolean isTimerRun=false;
	private int time;//剩余几秒
	/**
	 * All launch extras, forwarded to MainAct2 when select is "jPush".
	 */
	private Bundle jPushBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login_bind_telephone);
		fromAct=getIntent().getStringExtra("fromAct");
		loginType=getIntent().getStringExtra("loginType");
		openId=getIntent().getStringExtra("openId");
		select=getIntent().getStringExtra("select");
		jPushBundle = getIntent().getExtras();
		context=this;
		initBarView();
		initView();
	 
	}
	
	private void initBarView() {
		Button btn_left=(Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_bar_name = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_bar_name.setText("绑定手机号");
	}
	
	private void initView() {
		bind_tel=(EditText) findViewById(R.id.bind_tel);
		// Number comes from the logged-in user's info and cannot be edited on this path.
		if (fromAct.equals("setting")) {
			bind_tel.setText(myApp.getUseInfoVo().getMobilePhone());
			bind_tel.setEnabled(false);
		}
		bind_tel_code=(EditText) findViewById(R.id.bind_tel_code);
		bind_tel_code_tv=(TextView) findViewById(R.id.bind_tel_code_tv);
		bind_tel_code_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order (empty, format, countdown running); a tap during a countdown
				// is silently ignored.
				phone = bind_tel.getText().toString();
				if(!AppTools.checkStringNoNull(phone)){
					myApp.showToastInfo(getString(R.string.register_phone));
				}else if(!AppTools.chekPhone(phone)){
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				}else if (!isTimerRun) {
					// Clears any earlier code so the request carries null and a stale code is not
					// submitted later.
					smscode = null;
					bind_tel_code.getText().clear();
					refreshTelData();
				}
			}
		});
		bind_tel_but=(Button) findViewById(R.id.bind_tel_but);
		bind_tel_but.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = bind_tel.getText().toString();
				smscode = bind_tel_code.getText().toString();
				// Message 12 goes to UserLoginAct's handler on every tap, before any validation.
				UserLoginAct.loginHandler.sendEmptyMessage(12);
				if(!AppTools.checkStringNoNull(phone)){
					myApp.showToastInfo(getString(R.string.register_phone));
				}else if(!AppTools.chekPhone(phone)){
					myApp.showToastInfo(getString(R.string.user_add_address_phone));
				}else if(!AppTools.checkStringNoNull(smscode)){
					myApp.showToastInfo("验证码不能为空");
				}else {
					// update=true forces a network bind request instead of reading a cached
					// result.
					refreshCodeData(true, loginType, openId, phone);
				}
			}
		});
	}
	
	    /**
	     * 获取验证码
	     */
		private void refreshTelData() {
			myApp.getProtocol().requestCodeInfo(context, true,
					"sms", phone, smscode, "other_login", null, null, null,
					new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(boolean isSucc,
								ResultListenerCodeEnum code) {
							if (isSucc) {
								JSONObject jsonObject = myApp.getProtocol()
										.fetchCodeInfo();
								if (jsonObject != null) {
									// Only res_code 1 starts the countdown and locks the number so
									// it cannot change while the code is pending; any other code
									// shows res_msg. true is returned only on that success path.
									if (1 != jsonObject.optInt("res_code")) {
										myApp.showToastInfo(jsonObject
												.optString("res_msg"));
									} else {
										runTimer();
										bind_tel.setEnabled(false);
										return true;
									}
								}
							}
							return false;
						}
					});
		}
    
    /**
     * 绑定手机号
     * @param update
     * @param loginType
     * @param openId
     * @param UCmobile
     */
	private void refreshCodeData(final boolean update, final String loginType,final String openId, final String UCmobile) {
		((MyActivity) context).showProgressDialog();
		// Second phase: update=false reads the response the first phase's request left behind. If
		// that cache is null, execution falls through and requests again.
		if(!update && myApp.getProtocol().fetchUserBindTelephone()!=null){
			JSONObject rootJson=myApp.getProtocol().fetchUserBindTelephone();
			((MyActivity) context).hideProgressDialog();
			if (rootJson!=null) {
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					// Any bind_mobile value other than "1" leaves the screen open with no message.
					if (rootJson.optString("bind_mobile").equals("1")) {
						//绑定过了
						//编码openId
						refreshBindTelData(true, "login", loginType, openId, phone);
					}
				}
			}
		}else {
			// On success, the callback re-enters with update=false to read the result; on failure
			// it only hides the dialog.
			myApp.getProtocol().requestUserBindTelephone(context, true,
					loginType, openId, UCmobile,
					smscode,new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(final boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								refreshCodeData(false, loginType, openId, UCmobile);
								return true;
							}
							return false;
						}
					});
		}
		
	}
	
	/**
	 * 绑定手机号后的登录请求
	 * @param update
	 * @param operation
	 * @param UCmobile
	 */
	private void refreshBindTelData(final boolean update,final String operation, final String loginType,final String openId, final String UCmobile) {
		((MyActivity) context).showProgressDialog();
		try {
			// openId and loginType are serialized to JSON and AES-encrypted to Base64. If this
			// throws, encryptedJson keeps its previous value (null on first use) and the request
			// is still sent.
			JSONObject json=new JSONObject();
			json.put("openId", openId);
			json.put("loginType", loginType);
			encryptedJson = AES.encryptToBase64(json.toString(),"YOUR_AES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Same two-phase pattern: the request callback re-enters with update=false to read the
		// cached login result.
		if(!update && myApp.getProtocol().fetchUserInfoOtherLogin()!=null){
			JSONObject rootJson=myApp.getProtocol().fetchUserInfoOtherLogin();
			((MyActivity) context).hideProgressDialog();
			if (rootJson!=null) {
				if (1 != rootJson.optInt("res_code")) {
					myApp.showToastInfo(rootJson.optString("res_msg"));
				} else {
					// "cart", "user" and "home" send 2449, 2448 and 2441; "jPush" with extras
					// sends 7777 carrying them. Any other or empty value sends nothing, but
					// res_code 1 still finishes the screen.
					if (null!=select&&!select.equals("")) {
						if (select.equals("cart")) {
							MainAct2.myHandler.sendEmptyMessage(2449);
						}else if (select.equals("user")) {
							MainAct2.myHandler.sendEmptyMessage(2448);
						}else if (select.equals("home")) {
							MainAct2.myHandler.sendEmptyMessage(2441);
						}else if (select.equals("jPush")&&null!=jPushBundle) {
							Message msg=MainAct2.myHandler.obtainMessage();
							msg.obj=jPushBundle;
							msg.what=7777;
							MainAct2.myHandler.sendMessage(msg);
						}
					}
					finish();
				}
			}
		}else {
			// UCmobile is not sent; it is only carried into the recursive call.
			myApp.getProtocol().requestUserInfoOtherLogin(context, true,
					operation, loginType, openId, encryptedJson, fromAct, new MyHttpCache.ResultListener() {
						@Override
						public boolean OnResult(final boolean isSucc,
								ResultListenerCodeEnum code) {
							((MyActivity) context).hideProgressDialog();
							if (isSucc) {
								refreshBindTelData(false, operation, loginType, openId, UCmobile);
								return true;
							}
							return false;
						}
					});
		}
	}
	
	/**
	 * 功能说明:定时器方法
	 */
	private void runTimer() {
		timer = new Timer();
		isTimerRun=true;
		String codeTime=getResources().getString(R.string.code_time);
		// Parses code_time as an int. For "60", the label shows 60, the first tick fires after
		// 1000 ms with 59, and when the 60th tick reaches 0, setLavetime cancels the timer.
		time=Integer.valueOf(codeTime);
		bind_tel_code_tv.setTextColor(getResources().getColor(R.color.app_color));
		setLavetime(time);

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Decremented on the timer thread; the handler reads the field when the message is
				// delivered.
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);

	}

	/**
	 * 功能说明:刷新倒计时显示
	 */
	private void setLavetime(int time) {
		// At zero or below, the timer is cancelled, the number field is re-enabled, the running
		// flag is cleared and the label reverts to its resend text.
		if (time > 0) {
			bind_tel_code_tv.setText(time+getString(R.string.register_codeagain));
		} else {
			if (timer!=null) {
				timer.cancel();
				timer = null;
			}
			bind_tel.setEnabled(true);
			isTimerRun=false;
			bind_tel_code_tv.setText(getText(R.string.register_codeagain_down));
		}
	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		// Cancelling the timer and dropping queued messages stops ticks from updating views after
		// destruction.
		if (timer!=null) {
			 timer.cancel();
			 timer=null;
		}
		if (iniTime != null) {
			iniTime.removeCallbacksAndMessages(null);
		}
	}
	
}
