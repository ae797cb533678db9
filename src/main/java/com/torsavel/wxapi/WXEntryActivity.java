package com.torsavel.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torsavel.MyActivity;
import com.torsavel.MyHttpCache;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.AES;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 微信授权登录回调页面: 用户在微信同意授权后由微信打开, 用授权码换取 openId 后以微信账号登录;
 * 新的微信账号先绑定手机号 (UserLoginBindTelephoneAct)
 */
public class WXEntryActivity extends MyActivity implements IWXAPIEventHandler {

	/** 微信开放平台: 授权码换取 openId */
	public static String ACCESS_TOKEN_URL = "http://localhost:8097/wechat/sns/oauth2/access_token";
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static final String APP_SECRET = "YOUR_WX_APP_SECRET";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 1: 微信授权登录结果 (0 同意, -2 取消, -4 拒绝)
		if (resp.getType() != 1 || resp.errCode != 0) {
			myApp.showToastInfo(resp.errCode == -2 ? "已取消微信登录" : "微信授权失败");
			finish();
			return;
		}
		final String code = ((SendAuth.Resp) resp).code;
		showProgressDialog();
		new Thread() {
			@Override
			public void run() {
				final String openId = requestOpenId(code);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						login(openId);
					}
				});
			}
		}.start();
	}

	/** 授权码换取 openId, 失败时为 null */
	private String requestOpenId(String code) {
		try (InputStream in = new URL(ACCESS_TOKEN_URL + "?appid=" + APP_ID + "&secret=" + APP_SECRET
				+ "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code").openStream()) {
			String openId = new JSONObject(new String(in.readAllBytes(), "UTF-8")).optString("openid");
			return openId.equals("") ? null : openId;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 以微信账号登录, 同绑定手机号后的登录 */
	private void login(String openId) {
		hideProgressDialog();
		if (openId == null) {
			myApp.showToastInfo("微信授权失败");
			finish();
			return;
		}
		String content = null;
		try {
			JSONObject json = new JSONObject();
			json.put("openId", openId);
			json.put("loginType", "wx");
			content = AES.encryptToBase64(json.toString(), "YOUR_AES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		myApp.getProtocol().requestUserInfoOtherLogin(this, true, "login", "wx", openId, content, "login", new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				if (isSucc && myApp.getUseInfoVo() != null) {
					myApp.showToastInfo("登录成功");
					if (UserLoginAct.loginHandler != null) {
						UserLoginAct.loginHandler.sendEmptyMessage(12);
					}
				}
				finish();
				return isSucc;
			}
		});
	}
}
