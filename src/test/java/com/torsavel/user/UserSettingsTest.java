package com.torsavel.user;

import static com.torsavel.user.UserTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import com.torsavel.AppTestSupport;
import com.torsavel.MyActivity;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.MainIntroFragment3;
import com.torsavel.act.user.UserInfoAct;
import com.torsavel.act.user.UserInfoPasswordAct;
import com.torsavel.act.user.UserInfoTelEmailNewAct;
import com.torsavel.act.user.UserInfoTelEmailOldAct;
import com.torsavel.act.user.UserQrcode;
import com.torsavel.act.user.UserRegisterProtocalDialog;
import com.torsavel.act.user.UserSettingsAct;
import com.torsavel.act.user.UserSettingsSuggestionAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.app.AppServer;

/** The settings and the screens only they open; logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

	private static AppServer server;

	@BeforeClass
	public static void serverUp() {
		server = startServer();
	}

	@AfterClass
	public static void serverDown() {
		stopServer(server);
	}

	static UserSettingsAct settings(MainAct2 main) throws InterruptedException {
		View icon = main.findViewById(R.id.user_settings);
		assertTrue("the settings icon has a size to tap", icon.getWidth() > 0 && icon.getHeight() > 0);
		icon.performClick();
		return next(main, UserSettingsAct.class);
	}

	@Test
	public void theSettingsChangeThePasswordAndThePhoneAndTakeASuggestion() throws Exception {
		UserSettingsAct settings = settings(myTab("13800000002", "654321"));
		click(settings, R.id.settings_password);
		UserInfoPasswordAct password = next(settings, UserInfoPasswordAct.class);
		String[][] refused = { { "654321", "abc12345", "abc12346", "两次输入的密码不一致" }, { "654321", "12345678", "12345678", "密码为8-20位字母和数字的组合" },
				{ "111111", "abc12345", "abc12345", "原密码错误" } };
		for (String[] input : refused) {
			type(password, R.id.password_et_old, input[0]);
			type(password, R.id.password_et_new, input[1]);
			type(password, R.id.password_et_new2, input[2]);
			click(password, R.id.password_btn_confirm);
			assertEquals(input[3], toast());
		}
		type(password, R.id.password_et_old, "654321");
		click(password, R.id.password_btn_confirm);
		assertEquals("UserOperationFinishAct", started(password));

		click(settings, R.id.settings_telephone);
		UserInfoTelEmailOldAct oldPhone = next(settings, UserInfoTelEmailOldAct.class);
		click(oldPhone, R.id.update_tel_email_getcode_old);
		type(oldPhone, R.id.update_tel_email_code_old, wrongCode("SMS to 13800000002 (old_mobile)"));
		click(oldPhone, R.id.update_tel_email_next_old);
		assertEquals("验证码错误", toast());
		type(oldPhone, R.id.update_tel_email_code_old, code("SMS to 13800000002 (old_mobile)"));
		click(oldPhone, R.id.update_tel_email_next_old);
		UserInfoTelEmailNewAct newPhone = next(oldPhone, UserInfoTelEmailNewAct.class);
		type(newPhone, R.id.new_tel_email, "13800000001");
		click(newPhone, R.id.get_code_new);
		assertEquals("该手机号已被绑定", toast());
		type(newPhone, R.id.new_tel_email, "13900000002");
		click(newPhone, R.id.get_code_new);
		type(newPhone, R.id.code_sms_email_new, code("SMS to 13900000002 (new_mobile)"));
		click(newPhone, R.id.btn_validate);
		assertEquals("UserOperationFinishAct", started(newPhone));
		UserInfoAct info = Robolectric.buildActivity(UserInfoAct.class).setup().get();
		AppTestSupport.idle(800);
		assertEquals("13900000002", text(info, R.id.user_info_telephone_tv));

		click(settings, R.id.settings_suggestion);
		UserSettingsSuggestionAct suggestion = next(settings, UserSettingsSuggestionAct.class);
		click(suggestion, R.id.user_suggess_button);
		assertEquals("请输入您的意见", toast());
		type(suggestion, R.id.user_suggess_edit, "希望多上一些数码新品");
		click(suggestion, R.id.user_suggess_button);
		assertEquals("感谢您的反馈，我们会尽快处理", toast());

		app().setUseInfoVo(null);
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		app().getProtocol().requestUserInfoLogin(screen, true, "login", "13900000002", "abc12345", (isSucc, code) -> true);
		AppTestSupport.idle(800);
		assertEquals("the new phone and password log in", "10002", app().getUseInfoVo().getUserId());
	}

	@Test
	public void theSettingsOpenTheirPagesAndLoggingOutReturnsTheMyTabToLoggedOut() throws Exception {
		MainAct2 main = myTab("13800000001", "123456");
		UserSettingsAct settings = settings(main);
		click(settings, R.id.settings_qrcode);
		next(settings, UserQrcode.class);
		for (int page : new int[] { R.id.settings_about, R.id.settings_agreement }) {
			click(settings, page);
			assertTrue(ShadowDialog.getLatestDialog() instanceof UserRegisterProtocalDialog);
			ShadowDialog.getLatestDialog().dismiss();
		}
		click(settings, R.id.settings_update);
		assertEquals("当前已是最新版本", toast());

		click(settings, R.id.settings_logout);
		AppTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure));
		AppTestSupport.idle(500);
		assertTrue(settings.isFinishing());
		assertNull(app().getUseInfoVo());
		assertEquals("", app().getPreferences().getString("password", ""));
		assertTrue("back on the home tab", main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout) instanceof MainIntroFragment3);
		((RadioButton) main.findViewById(R.id.main_radioBut_my)).setChecked(true);
		assertNotNull(shadowOf(main).peekNextStartedActivityForResult());
		assertEquals("the my tab asks for a login", "UserLoginAct", started(main));
	}
}
