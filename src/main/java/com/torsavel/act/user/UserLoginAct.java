package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.torsavel.AppTools;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.R;
import com.torsavel.Service.PollingTokenService;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.Code;
import com.torsavel.bean.UserBean;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.PollingTokenServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录
 * select: 登录后回到哪里 (home 首页 / user 我的 / cart 购物车 / jPush 推送的页面)
 */
public class UserLoginAct extends MyActivity {

	/**
	 * 12: 已在别处完成登录 (注册认证、绑定手机), 关闭登录界面;
	 * 14/15/16: 注册界面选了 QQ / 微信 / 微博登录
	 */
	public static Handler loginHandler;

	private Context context = this;
	private AutoCompleteTextView login_et_username;
	private EditText login_et_pwd;
	private ImageView login_iv_eye;
	private boolean isShow = false;
	private String select;
	private Bundle jPushBundle;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_login);
		select = getIntent().getStringExtra("select");
		jPushBundle = getIntent().getExtras();
		loginHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 12:
					if (myApp.getUseInfoVo() != null) {
						setResult(RESULT_OK);
					}
					finish();
					break;
				case 14:
					myApp.showToastInfo("暂不支持QQ登录");
					break;
				case 15:
					wxLogin();
					break;
				case 16:
					myApp.showToastInfo("暂不支持微博登录");
					break;
				default:
					break;
				}
			}
		};
		initBarView();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginHandler != null) {
			loginHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initBarView() {
		Button btn_left = (Button) findViewById(R.id.actionbar_btn_left);
		btn_left.setBackgroundResource(R.drawable.actionbar_btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.actionbar_tv_name);
		tv_title.setText("登录");
		TextView tv_right = (TextView) findViewById(R.id.actionbar_tv_right);
		tv_right.setText("注册");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserRegisterAct.class);
				intent.putExtra("select", select);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		login_et_username = (AutoCompleteTextView) findViewById(R.id.login_et_username);
		// 登录过的用户名 (最近的在前)
		List<String> nameList = new ArrayList<String>();
		String usernameCache = SharedPreferencesUtil.getString(GlobalConfig.APP, "usernameCache", "", context).trim();
		for (String name : usernameCache.split(",")) {
			if (!"".equals(name.trim())) {
				nameList.add(name.trim());
			}
		}
		login_et_username.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, nameList));
		login_et_username.setThreshold(1);
		if (nameList.size() > 0) {
			login_et_username.setText(nameList.get(0));
		}
		login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);
		login_iv_eye = (ImageView) findViewById(R.id.login_iv_eye);
		login_iv_eye.setBackgroundResource(R.drawable.eye_close);
		login_iv_eye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow) {
					login_iv_eye.setBackgroundResource(R.drawable.eye_close);
					login_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShow = false;
				} else {
					login_iv_eye.setBackgroundResource(R.drawable.eye_open);
					login_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
					isShow = true;
				}
				login_et_pwd.setSelection(login_et_pwd.getText().length());
			}
		});

		Button login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = login_et_username.getText().toString().trim();
				String password = login_et_pwd.getText().toString();
				if (!AppTools.checkStringNoNull(username)) {
					myApp.showToastInfo("请输入手机号/用户名");
				} else if (!AppTools.checkStringNoNull(password)) {
					myApp.showToastInfo(getString(R.string.register_pwd));
				} else {
					refreshLogin(username, password);
				}
			}
		});

		TextView login_tv_forget = (TextView) findViewById(R.id.login_tv_forget);
		login_tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserForgetPasswordAct.class);
				intent.putExtra("account", login_et_username.getText().toString().trim());
				startActivity(intent);
			}
		});

		// 第三方登录: 装了微信才显示
		LinearLayout login_way_name = (LinearLayout) findViewById(R.id.login_way_name);
		LinearLayout login_way_wechat = (LinearLayout) findViewById(R.id.login_way_wechat);
		if (!AppTools.checkPackage(this, "com.tencent.mm")) {
			login_way_name.setVisibility(View.GONE);
		}
		login_way_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wxLogin();
			}
		});
	}

	/**
	 * 账号密码登录
	 */
	private void refreshLogin(final String username, final String password) {
		showProgressDialog();
		myApp.getProtocol().requestUserInfoLogin(context, true, "login", username, password, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				hideProgressDialog();
				UserBean user = myApp.getUseInfoVo();
				if (!isSucc || user == null) {
					return false;
				}
				// 登录信息 (username/password 已由协议保存), 未取到用户时请求用
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("uid", user.getUserId());
				edit.putString("token", user.getOauth_token());
				edit.commit();
				// 用户统计
				TalkingDataAppCpa.onLogin("" + user.getUserId());
				// 开启轮循Token服务
				if (!PollingTokenServiceUtils.isServiceWork(myApp, PollingTokenService.ACTION)) {
					PollingTokenServiceUtils.startPollingService(myApp, 10, PollingTokenService.class, PollingTokenService.ACTION);
				}
				myApp.showToastInfo("登录成功");
				goBack();
				return true;
			}
		});
	}

	/**
	 * 登录后回到调用者要去的地方
	 */
	private void goBack() {
		if (select != null && MainAct2.myHandler != null) {
			if (select.equals("cart")) {
				MainAct2.myHandler.sendEmptyMessage(Code.SELECT_CART);
			} else if (select.equals("user")) {
				MainAct2.myHandler.sendEmptyMessage(Code.SELECT_USER);
			} else if (select.equals("home")) {
				MainAct2.myHandler.sendEmptyMessage(Code.SELECT_HOME);
			} else if (select.equals("jPush") && jPushBundle != null) {
				Message msg = MainAct2.myHandler.obtainMessage();
				msg.obj = jPushBundle;
				msg.what = Code.JPUSH_SEND_BUNDLE;
				MainAct2.myHandler.sendMessage(msg);
			}
		} else if (select != null) {
			// 主界面还没有打开 (引导页登录): 打开主界面的对应页, 同注册认证后
			Intent intent = new Intent(context, MainAct2.class);
			intent.putExtra("fragment", select.equals("user") ? "user" : "home");
			startActivity(intent);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 微信登录
	 */
	private void wxLogin() {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp("YOUR_WX_APP_ID");
		if (wxApi.getWXAppSupportAPI() == 0) {
			myApp.showToastInfo("您还没有安装微信客户端");
			return;
		}
		// 微信把授权结果交给 WXEntryActivity, 由它完成登录
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "torsavel_login";
		wxApi.sendReq(req);
	}
}
