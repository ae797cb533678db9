package com.torsavel.act.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.R;
import com.torsavel.Tools.SharedPreferencesUtil;
import com.torsavel.act.main.MainAct2;
import com.torsavel.util.UpdateManager;

import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;

/**
 * 设置
 * isUpdate: 是否有新版本
 */
public class UserSettingsAct extends MyActivity implements View.OnClickListener {

	/** 11: 新用户可领体验金, 关闭设置回到主界面弹出提示 */
	public static Handler myHandler;

	private Context context = this;
	private boolean isUpdate;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_settings);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 11:
					finish();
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
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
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
		tv_title.setText("设置");
	}

	private void initView() {
		findViewById(R.id.settings_notice).setOnClickListener(this);
		findViewById(R.id.settings_password).setOnClickListener(this);
		findViewById(R.id.settings_telephone).setOnClickListener(this);
		findViewById(R.id.settings_suggestion).setOnClickListener(this);
		findViewById(R.id.settings_qrcode).setOnClickListener(this);
		findViewById(R.id.settings_about).setOnClickListener(this);
		findViewById(R.id.settings_agreement).setOnClickListener(this);
		findViewById(R.id.settings_update).setOnClickListener(this);
		findViewById(R.id.settings_logout).setOnClickListener(this);
		// 有新版本时提示
		TextView settings_update_new = (TextView) findViewById(R.id.settings_update_new);
		settings_update_new.setVisibility(isUpdate ? View.VISIBLE : View.GONE);
		TextView settings_version = (TextView) findViewById(R.id.settings_version);
		settings_version.setText("当前版本 " + GlobalConfig.versionName);
		// 推送开关: 关闭时下次启动提示开启通知
		CheckBox settings_push = (CheckBox) findViewById(R.id.settings_push);
		settings_push.setChecked(myApp.getPreferences().getBoolean("is_push_state", true));
		settings_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				myApp.getPreferences().edit().putBoolean("is_push_state", isChecked).commit();
				if (isChecked) {
					JPushInterface.resumePush(context);
				} else {
					JPushInterface.stopPush(context);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.settings_notice:// 最新公告
			startActivity(new Intent(context, UserSettingNoticeAct.class));
			break;
		case R.id.settings_password:// 修改密码
			startActivity(new Intent(context, UserInfoPasswordAct.class));
			break;
		case R.id.settings_telephone:// 修改手机号
			startActivity(new Intent(context, UserInfoTelEmailOldAct.class));
			break;
		case R.id.settings_suggestion:// 意见反馈
			intent = new Intent(context, UserSettingsSuggestionAct.class);
			intent.putExtra("barname", "意见反馈");
			startActivity(intent);
			break;
		case R.id.settings_qrcode:// 关注公众号
			startActivity(new Intent(context, UserQrcode.class));
			break;
		case R.id.settings_about:// 关于我们
		case R.id.settings_agreement:// 服务协议
			Dialog dialog = new UserRegisterProtocalDialog(context, R.style.shareDialogTheme,
					v.getId() == R.id.settings_about ? GlobalConfig.ABOUTUS : GlobalConfig.AGREEMENT);
			dialog.show();
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.gravity = Gravity.BOTTOM;
			lp.width = display.getWidth();
			lp.height = display.getHeight() - 180;
			dialog.getWindow().setAttributes(lp);
			break;
		case R.id.settings_update:// 检查更新
			new UpdateManager(context).checkUpdateInfo("setting");
			break;
		case R.id.settings_logout:// 退出登录
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录: 同个人中心的退出, 回到首页
	 */
	private void logout() {
		Dialog logoutDlg = myApp.getDialogGetter().getHintDialog(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAct2.myHandler.sendEmptyMessage(2441);
				MyApplication.mHandler.sendMessage(MyApplication.mHandler.obtainMessage(1001, ""));// 清空用户中心的头像
				myApp.getProtocol().reinitialize();
				myApp.setUseInfoVo(null);
				myApp.setProtocolContent("user_info.do", null);
				SharedPreferencesUtil.putString(GlobalConfig.APP, "openId_type", "", context);
				SecurityPrefs.setPattern(context, null);
				// 清除登录信息和购物车
				SharedPreferences.Editor edit = myApp.getPreferences().edit();
				edit.putString("username", "");
				edit.putString("password", "");
				edit.putString("cart_json", "[]");
				edit.putString("cart_notax_json", "[]");
				edit.commit();
				finish();
			}
		}, "您确定退出系统?", true);
		logoutDlg.show();
	}
}
