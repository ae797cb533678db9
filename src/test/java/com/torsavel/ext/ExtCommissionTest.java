package com.torsavel.ext;

import static com.torsavel.ext.ExtTestSupport.app;
import static com.torsavel.ext.ExtTestSupport.login;
import static com.torsavel.ext.ExtTestSupport.row;
import static com.torsavel.ext.ExtTestSupport.rows;
import static com.torsavel.ext.ExtTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.AppTestSupport;
import com.torsavel.R;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.ext.ExtAvailableCommissionAct;
import com.torsavel.act.ext.ExtPartnerAct;
import com.torsavel.act.ext.ExtWithdrawAct;
import com.torsavel.act.user.UserBankCardBindAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;

/** Partner and commission: the commission records, withdrawing to a bound bank card, the partner screen. */
@RunWith(RobolectricTestRunner.class)
public class ExtCommissionTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		ExtTestSupport.captureLog();
		server = AppServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		ExtTestSupport.releaseLog();
	}

	/** the my tab's commission link */
	static Intent commissionIntent(String userId) {
		return new Intent(app(), ExtAvailableCommissionAct.class).putExtra("current_user_id", userId)
				.putExtra("act", "available_commision");
	}

	/** the my tab's partner link */
	static Intent partnerIntent() {
		return new Intent(app(), ExtPartnerAct.class).putExtra("act", "ext_user_partner").putExtra("current_user_id", "10001");
	}

	static ViewPager commission(String userId) throws InterruptedException {
		ExtAvailableCommissionAct screen = Robolectric.buildActivity(ExtAvailableCommissionAct.class, commissionIntent(userId)).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		until(() -> pager.getChildCount() == 2 && rows(pager.getChildAt(0).findViewById(R.id.ext_list)).getCount() > 0);
		return pager;
	}

	/** on the withdrawal screen: a bank card from its list, the amount, the mobile code, then withdraw */
	static void withdraw(ExtWithdrawAct screen, String amount) throws InterruptedException {
		screen.findViewById(R.id.add_rl_bank).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog banks = ShadowDialog.getLatestDialog();
		ListView list = (ListView) banks.findViewById(R.id.repayment_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("招商银行(000001)", ((TextView) screen.findViewById(R.id.addBank_tv_bank)).getText().toString());
		((EditText) screen.findViewById(R.id.withdraw_et_money)).setText(amount);
		ExtTestSupport.clearLog();
		TextView getCode = (TextView) screen.findViewById(R.id.ext_withdraw_getcode);
		getCode.performClick();
		// the count-down starts once the server has sent the code
		until(() -> getCode.getText().toString().startsWith("120"));
		((EditText) screen.findViewById(R.id.ext_withdraw_code)).setText(ExtTestSupport.code("13800000001"));
		ShadowToast.reset();
		screen.findViewById(R.id.withdraw_button).performClick();
		until(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void partOfTheCommissionIsWithdrawnToTheBankCardAndTooMuchIsRefused() throws Exception {
		login("13800000001", "123456");
		ViewPager pager = commission("10001");
		View in = pager.getChildAt(0).findViewById(R.id.ext_list);
		assertEquals(3, rows(in).getCount());
		assertTrue(row(in, 0), row(in, 0).contains("[B202405030003][90.00][好友消费提成]"));
		View out = pager.getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(out).getCount() > 0);
		assertEquals(1, rows(out).getCount());
		assertTrue(row(out, 0), row(out, 0).endsWith("[60.00][提现到银行卡][已完成]"));

		Activity screen = (Activity) pager.getContext();
		AppTestSupport.tap(pager.getChildAt(0).findViewById(R.id.withdraw_btn));
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(ExtWithdrawAct.class.getName(), opened.getComponent().getClassName());
		assertEquals(300.0, opened.getDoubleExtra("brokerage_usable", 0), 0);

		// the same screen open twice (another device): both offer 300
		ExtWithdrawAct first = Robolectric.buildActivity(ExtWithdrawAct.class, opened).setup().get();
		ExtWithdrawAct stale = Robolectric.buildActivity(ExtWithdrawAct.class, opened).setup().get();
		withdraw(first, "100");
		assertEquals("提现申请已提交，100.00元将转入招商银行（尾号0001）", ShadowToast.getTextOfLatestToast());
		assertTrue(first.isFinishing());
		ExtTestSupport.refresh();
		assertEquals("200.00", app().getUseInfoVo().getCommision_amount());

		withdraw(stale, "250");
		assertEquals("提现金额超过可用佣金（200.00）", ShadowToast.getTextOfLatestToast());
		assertFalse(stale.isFinishing());
		ExtTestSupport.refresh();
		assertEquals("200.00", app().getUseInfoVo().getCommision_amount());

		ViewPager after = commission("10001");
		View pending = after.getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(pending).getCount() == 2);
		assertTrue(row(pending, 0), row(pending, 0).endsWith("[100.00][提现到银行卡][审核中]"));

		// refused, the user corrects the amount and taps withdraw again: the server has it (the code is used up)
		((EditText) stale.findViewById(R.id.withdraw_et_money)).setText("200");
		ShadowToast.reset();
		AppTestSupport.tap(stale.findViewById(R.id.withdraw_button));
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCommissionListsAreMadeAgainWhenTheSystemRestoresTheScreen() throws Exception {
		login("13800000001", "123456");
		ExtAvailableCommissionAct screen = AppTestSupport.restored(ExtAvailableCommissionAct.class, commissionIntent("10001"));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		until(() -> pager.getChildCount() == 2 && rows(pager.getChildAt(0).findViewById(R.id.ext_list)).getCount() == 3);
		assertEquals(3, rows(pager.getChildAt(0).findViewById(R.id.ext_list)).getCount());

		ExtPartnerAct partner = AppTestSupport.restored(ExtPartnerAct.class, partnerIntent());
		View earned = ((ViewPager) partner.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(earned).getCount() > 0);
		assertEquals(3, rows(earned).getCount());
	}

	@Test
	public void withoutABoundBankCardWithdrawingAsksToBindOne() throws Exception {
		login("13800000002", "654321");
		ViewPager pager = commission("10002");
		Activity screen = (Activity) pager.getContext();
		AppTestSupport.tap(pager.getChildAt(0).findViewById(R.id.withdraw_btn));
		View prompt = screen.findViewById(R.id.translucent);
		until(() -> prompt.getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.translucent_bt1).performClick();
		Intent bind = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserBankCardBindAct.class.getName(), bind.getComponent().getClassName());
		assertEquals("yes", bind.getStringExtra("isAdd"));
	}

	@Test
	public void partnerScreenGivesThePageTheServersNumbersAndListsTheCommissionEarned() throws Exception {
		login("13800000001", "123456");
		ExtPartnerAct screen = Robolectric.buildActivity(ExtPartnerAct.class, partnerIntent()).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		View earned = pager.getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(earned).getCount() > 0);
		assertEquals(3, rows(earned).getCount());
		assertTrue(row(earned, 2), row(earned, 2).endsWith("[B202404280001][120.00]"));

		WebView page = (WebView) pager.getChildAt(0).findViewById(R.id.partner_web);
		assertEquals("http://localhost:8090/wx/be_partner.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		String data = shadowOf(page).getLastLoadedUrl();
		assertTrue(data, data.startsWith("javascript:getData(") && data.contains("\"invitationSum\":1")
				&& data.contains("\"brokerageTotal\":\"360.00\"") && data.contains("\"partnerFlag\":0"));
		Object js = shadowOf(page).getJavascriptInterface("android");
		js.getClass().getMethod("invaviteOnAndroid").invoke(js);
		Intent invite = shadowOf(screen).getNextStartedActivity();
		assertNotNull(invite);
		assertEquals(ExtAct.class.getName(), invite.getComponent().getClassName());
		assertEquals("ext_invite_friends", invite.getStringExtra("act"));
	}
}
