package com.torsavel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.torsavel.user.UserTests.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torsavel.AppTestSupport;
import com.torsavel.R;
import com.torsavel.Service.PollingTokenService;
import com.torsavel.act.main.LoginingAct;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.PilotAct;
import com.torsavel.act.user.UserForgetPasswordAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserLoginBindTelephoneAct;
import com.torsavel.act.user.UserRegisterAct;
import com.torsavel.act.user.UserRegisterAuthenticationAct;
import com.torsavel.act.user.UserRegisterProtocalDialog;
import com.torsavel.wxapi.WXEntryActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.app.AppServer;
import server.wechat.WeChatServer;

/** Login, registration, password reset and phone binding, through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static AppServer server;

	@BeforeClass
	public static void serverUp() {
		server = startServer();
	}

	@AfterClass
	public static void serverDown() {
		stopServer(server);
	}

	@Before
	public void newProcess() throws Exception {
		AppTestSupport.newProcess();
		app().setUseInfoVo(null);
		MainAct2.myHandler = null;
	}

	static UserLoginAct login(Activity from, String user, String password) throws InterruptedException {
		UserLoginAct login = next(from, UserLoginAct.class);
		type(login, R.id.login_et_username, user);
		type(login, R.id.login_et_pwd, password);
		click(login, R.id.login_btn);
		return login;
	}

	@Test
	public void fromTheGuideANewUserRegistersWithAMobileCodeAndIsLoggedIn() throws Exception {
		PilotAct guide = Robolectric.buildActivity(PilotAct.class).setup().get();
		AppTestSupport.tap(guide.findViewById(R.id.guide_loginbtn));
		UserLoginAct login = next(guide, UserLoginAct.class);
		assertEquals("home", login.getIntent().getStringExtra("select"));
		click(login, R.id.actionbar_tv_right);
		UserRegisterAct register = next(login, UserRegisterAct.class);
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_ll_input_codeImg).getVisibility());

		type(register, R.id.register_et_phone, "13900000009");
		type(register, R.id.register_et_identifyingcodeImg, code("picture captcha"));
		click(register, R.id.register_tv_getCode);
		assertTrue("the code timer runs", text(register, R.id.register_tv_getCode).contains("秒"));
		type(register, R.id.register_et_identifyingcode, code("SMS to 13900000009 (register)"));
		type(register, R.id.register_et_pwd, "abc12345");
		type(register, R.id.register_et_registerCode, "13800000001");
		click(register, R.id.register_bnt);

		UserRegisterAuthenticationAct confirm = next(register, UserRegisterAuthenticationAct.class);
		click(confirm, R.id.register_tv_getCode);
		type(confirm, R.id.register_et_identifyingcode, code("voice call to 13900000009"));
		click(confirm, R.id.register_authentication_bnt);
		AppTestSupport.idle(1000);
		assertEquals("13900000009", app().getUseInfoVo().getMobilePhone());
		assertTrue("the login screen closed", login.isFinishing());
		Intent main = shadowOf(confirm).getNextStartedActivity();
		assertEquals(MainAct2.class.getName(), main.getComponent().getClassName());
		assertEquals("home", main.getStringExtra("fragment"));

		MainAct2 mainAct = Robolectric.buildActivity(MainAct2.class, main).setup().get();
		((RadioButton) mainAct.findViewById(R.id.main_radioBut_my)).setChecked(true);
		AppTestSupport.idle(1500);
		assertEquals("the my tab shows the new user", "昵称：夺宝0009", text(mainAct, R.id.user_nickName));
	}

	@Test
	public void registrationRefusesWhatTheAppAndTheServerCheck() throws Exception {
		UserRegisterAct register = Robolectric.buildActivity(UserRegisterAct.class).setup().get();
		AppTestSupport.idle(800);
		click(register, R.id.register_tv_getCode);
		assertEquals("请输入手机号", toast());
		type(register, R.id.register_et_phone, "1380000");
		click(register, R.id.register_tv_getCode);
		assertEquals("请输入联系电话", toast());

		type(register, R.id.register_et_phone, "13800000001");
		type(register, R.id.register_et_identifyingcodeImg, wrongCode("picture captcha"));
		click(register, R.id.register_tv_getCode);
		assertEquals("a wrong captcha gets a new picture", "图片验证码错误，请重新输入", toast());
		type(register, R.id.register_et_identifyingcodeImg, code("picture captcha"));
		click(register, R.id.register_tv_getCode);
		assertEquals("该手机号已注册", toast());

		type(register, R.id.register_et_phone, "13900000008");
		type(register, R.id.register_et_identifyingcodeImg, code("picture captcha"));
		click(register, R.id.register_tv_getCode);
		type(register, R.id.register_et_pwd, "abc12345");
		click(register, R.id.register_bnt);
		assertEquals("验证码不能为空", toast());
		type(register, R.id.register_et_identifyingcode, wrongCode("SMS to 13900000008"));
		type(register, R.id.register_et_pwd, "12345678");
		click(register, R.id.register_bnt);
		assertEquals("密码为8-20位字母和数字的组合", toast());
		type(register, R.id.register_et_pwd, "abc12345");
		click(register, R.id.register_bnt);
		assertEquals("验证码错误", toast());
		type(register, R.id.register_et_identifyingcode, code("SMS to 13900000008"));
		type(register, R.id.register_et_registerCode, "YG13700000000");
		click(register, R.id.register_bnt);
		assertEquals("推荐人不存在", toast());
		click(register, R.id.user_register_protocal);
		assertTrue("the agreement", ShadowDialog.getLatestDialog() instanceof UserRegisterProtocalDialog);
		ShadowDialog.getLatestDialog().dismiss();
		click(register, R.id.user_register_protocal_image);
		click(register, R.id.register_bnt);
		assertEquals("请勾选同意《星河商城用户协议》", toast());
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndTheRightOneGoesBackToTheMyTab() throws Exception {
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		AppTestSupport.idle(1500);
		((RadioButton) main.findViewById(R.id.main_radioBut_my)).setChecked(true);
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(10010, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		UserLoginAct login = login(main, "13800000009", "123456");
		assertEquals("该用户不存在", toast());
		type(login, R.id.login_et_username, "13800000001");
		type(login, R.id.login_et_pwd, "");
		click(login, R.id.login_btn);
		assertEquals("密码为8-20位字母和数字的组合", toast());
		type(login, R.id.login_et_pwd, "wrong1");
		click(login, R.id.login_btn);
		assertEquals("密码错误", toast());
		assertNull(app().getUseInfoVo());

		type(login, R.id.login_et_pwd, "123456");
		click(login, R.id.login_iv_eye);
		assertEquals("the eye shows the password", InputType.TYPE_CLASS_TEXT, ((EditText) login.findViewById(R.id.login_et_pwd)).getInputType());
		click(login, R.id.login_btn);
		assertEquals("10001", app().getUseInfoVo().getUserId());
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		AppTestSupport.idle(1500);
		assertEquals("昵称：小明", text(main, R.id.user_nickName));
		assertEquals("ID：10001", text(main, R.id.user_id));
	}

	@Test
	public void thePasswordResetChangesThePassword() throws Exception {
		UserLoginAct login = Robolectric.buildActivity(UserLoginAct.class).setup().get();
		type(login, R.id.login_et_username, "13800000002");
		click(login, R.id.login_tv_forget);
		UserForgetPasswordAct reset = next(login, UserForgetPasswordAct.class);
		assertEquals("13800000002", text(reset, R.id.forgetpwd_et_tel));
		type(reset, R.id.forgetpwd_et_identifyingcodeImg, code("picture captcha"));
		click(reset, R.id.forgetpwd_tv_getCode);
		type(reset, R.id.confirmpwd_et_pwd, "new12345");
		click(reset, R.id.confirmpwd_btn_confirm);
		assertEquals("验证码错误", toast());
		type(reset, R.id.forgetpwd_et_identifyingcode, code("SMS to 13800000002 (reset_password)"));
		click(reset, R.id.confirmpwd_btn_confirm);
		assertEquals("密码重置成功，请用新密码登录", toast());
		assertTrue(reset.isFinishing());

		type(login, R.id.login_et_pwd, "654321");
		click(login, R.id.login_btn);
		assertEquals("密码错误", toast());
		type(login, R.id.login_et_pwd, "new12345");
		click(login, R.id.login_btn);
		assertEquals("10002", app().getUseInfoVo().getUserId());
	}

	@Test
	public void aNewWeChatUserBindsAPhoneAndALaterStartLogsHimInByItself() throws Exception {
		WeChatServer weChat = WeChatServer.start(8097);
		try {
			PackageInfo weChatApp = new PackageInfo();
			weChatApp.packageName = "com.tencent.mm";
			shadowOf(app().getPackageManager()).installPackage(weChatApp);
			UserLoginAct login = Robolectric.buildActivity(UserLoginAct.class).setup().get();
			assertEquals(View.VISIBLE, login.findViewById(R.id.login_way_name).getVisibility());
			click(login, R.id.login_way_wechat);
			// WeChat answers the sign-in to the app's entry screen, which logs in with the openid the code stands for
			WXEntryActivity entry = next(login, WXEntryActivity.class);
			assertNull("a WeChat account the server does not know yet", app().getUseInfoVo());
			UserLoginBindTelephoneAct bind = next(entry, UserLoginBindTelephoneAct.class);
			assertTrue(entry.isFinishing());
			type(bind, R.id.bind_tel, "13800000001");
			click(bind, R.id.bind_tel_code_tv);
			type(bind, R.id.bind_tel_code, wrongCode("SMS to 13800000001 (other_login)"));
			click(bind, R.id.bind_tel_but);
			assertEquals("验证码错误", toast());
			type(bind, R.id.bind_tel_code, code("SMS to 13800000001 (other_login)"));
			click(bind, R.id.bind_tel_but);
			AppTestSupport.idle(800);
			assertEquals("10001", app().getUseInfoVo().getUserId());
			assertTrue(bind.isFinishing());
			assertTrue("the login screen closed", login.isFinishing());
		} finally {
			weChat.stop();
		}

		newProcess();
		Robolectric.buildActivity(MainAct2.class).setup();
		AppTestSupport.idle(1500);
		assertEquals("the WeChat account logs in by itself", "10001", app().getUseInfoVo().getUserId());
	}

	@Test
	public void fromTheGuideALoginGoesHomeAndALaterStartLogsInByItselfUntilTheTokenIsStale() throws Exception {
		PilotAct guide = Robolectric.buildActivity(PilotAct.class).setup().get();
		AppTestSupport.tap(guide.findViewById(R.id.guide_loginbtn));
		UserLoginAct login = login(guide, "13800000001", "123456");
		assertNotNull(app().getUseInfoVo());
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(MainAct2.class.getName(), home.getComponent().getClassName());
		assertEquals("home", home.getStringExtra("fragment"));

		newProcess();
		app().getPreferences().edit().putInt("yg_first_install", 1).commit();
		LoginingAct splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		splash.findViewById(R.id.mydk_lay_close).performClick();
		next(splash, MainAct2.class);
		AppTestSupport.idle(1000);
		assertEquals("10001", app().getUseInfoVo().getUserId());

		PollingTokenService polling = Robolectric.buildService(PollingTokenService.class).create().startCommand(0, 1).get();
		AppTestSupport.idle(1000);
		assertEquals(1, app().getProtocolContent("wx_login_token.do").optInt("res_code"));
		server.logOut("10001");
		polling.onStart(null, 2);
		AppTestSupport.idle(1000);
		assertNull("a stale token logs the user out", app().getUseInfoVo());
	}
}
