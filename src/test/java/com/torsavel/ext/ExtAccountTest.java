package com.torsavel.ext;

import static com.torsavel.ext.ExtTestSupport.app;
import static com.torsavel.ext.ExtTestSupport.login;
import static com.torsavel.ext.ExtTestSupport.row;
import static com.torsavel.ext.ExtTestSupport.rows;
import static com.torsavel.ext.ExtTestSupport.texts;
import static com.torsavel.ext.ExtTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.AppTestSupport;
import com.torsavel.R;
import com.torsavel.act.ext.ExtAct;
import com.torsavel.act.ext.ExtRebateActivity;
import com.torsavel.act.ext.ExtRechargeAct;
import com.torsavel.act.main.activity.MemberShareBillActivity;
import com.torsavel.act.main.WebView_RechargeAct;
import com.torsavel.act.user.UserRechargeAct2;
import com.torsavel.act.user.UserRechargeYgcardAct;

import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;

/** The my tab's account screens: red packets, score, invites, recharge records, rebates, member bills, the recharge card. */
@RunWith(RobolectricTestRunner.class)
public class ExtAccountTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** ExtAct as the my tab opens it (act, current_user_id, fromActivity) */
	static ViewPager ext(String act) throws InterruptedException {
		Intent intent = new Intent(app(), ExtAct.class).putExtra("act", act).putExtra("current_user_id", "10001")
				.putExtra("fromActivity", "mainUserFragment");
		ExtAct screen = Robolectric.buildActivity(ExtAct.class, intent).setup().get();
		AppTestSupport.idle(300);
		return (ViewPager) screen.findViewById(R.id.pager);
	}

	@Test
	public void redPacketsAreSplitIntoUsableAndUsedOrExpired() throws Exception {
		login("13800000001", "123456");
		ViewPager pager = ext("ext_user_gift");
		View ready = pager.getChildAt(0).findViewById(R.id.ext_list);
		View over = pager.getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(ready).getCount() > 0 && rows(over).getCount() > 0);
		assertEquals(2, rows(ready).getCount());
		assertTrue(row(ready, 0), row(ready, 0).contains("[新人红包]") && row(ready, 0).contains("截止日期：永久有效"));
		assertTrue(row(ready, 1), row(ready, 1).contains("[满50减5红包][金额：5.00个夺宝币]"));
		assertEquals(2, rows(over).getCount());
		assertTrue(row(over, 0), row(over, 0).contains("[五一红包]") && row(over, 0).endsWith("[已过期]"));
		assertTrue(row(over, 1), row(over, 1).contains("[签到红包]") && row(over, 1).endsWith("[已使用]"));
	}

	@Test
	public void scoreShowsWhereItCameFromAndWhereItWent() throws Exception {
		login("13800000001", "123456");
		ViewPager pager = ext("ext_user_score");
		View in = pager.getChildAt(0);
		until(() -> rows(in.findViewById(R.id.ext_list)).getCount() > 0);
		assertEquals("可用积分: 500", ((TextView) in.findViewById(R.id.ext_title_tip)).getText().toString());
		assertEquals(3, rows(in.findViewById(R.id.ext_list)).getCount());
		assertTrue(row(in.findViewById(R.id.ext_list), 0).contains("邀请好友"));
		pager.setCurrentItem(1);
		View out = pager.getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(out).getCount() > 0);
		assertEquals(1, rows(out).getCount());
		assertTrue(row(out, 0), row(out, 0).contains("[兑换红包][100]"));

		ExtAct restored = AppTestSupport.restored(ExtAct.class, ((Activity) pager.getContext()).getIntent());
		View again = ((ViewPager) restored.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.ext_list);
		until(() -> rows(again).getCount() > 0);
		assertEquals(3, rows(again).getCount());
	}

	@Test
	public void inviteFriendsShowsThePageAndTheInvitedFriends() throws Exception {
		login("13800000002", "654321");
		ViewPager pager = ext("ext_invite_friends");
		WebView page = (WebView) pager.getChildAt(0).findViewById(R.id.partner_web);
		assertEquals("http://localhost:8090/wx/invite_friend.html", shadowOf(page).getLastLoadedUrl());
		View results = pager.getChildAt(1).findViewById(R.id.ext_list);
		until(() -> rows(results).getCount() > 0);
		assertEquals(3, rows(results).getCount());
		assertTrue(row(results, 0), row(results, 0).startsWith("[老王][2024-04-05 08:45:00][100]"));
	}

	@Test
	public void rechargeAndRebateRecordsListTheUsersOwn() throws Exception {
		login("13800000001", "123456");
		ExtRechargeAct recharges = Robolectric.buildActivity(ExtRechargeAct.class, new Intent().putExtra("act", "ext_user_account")).setup().get();
		View list = recharges.findViewById(R.id.ext_list);
		until(() -> rows(list).getCount() > 0);
		assertEquals(2, rows(list).getCount());
		assertTrue(row(list, 0), row(list, 0).contains("[R202404200002][50.00/成功]"));
		ExtRebateActivity rebates = Robolectric.buildActivity(ExtRebateActivity.class).setup().get();
		View rebated = rebates.findViewById(R.id.ext_list);
		until(() -> rows(rebated).getCount() > 0);
		assertEquals(2, rows(rebated).getCount());
		assertTrue(row(rebated, 1), row(rebated, 1).contains("[R202404010001][50.00/2.50]"));
	}

	/** a pay type of the recharge screen, ticked as the user ticks it */
	static void payWith(ListView ways, String name) {
		for (int i = 0; i < ways.getAdapter().getCount(); i++) {
			View item = ways.getAdapter().getView(i, null, ways);
			if (name.equals(((TextView) item.findViewById(R.id.recharge_title)).getText().toString())) {
				((CheckBox) item.findViewById(R.id.recharge_check)).setChecked(true);
				return;
			}
		}
		throw new AssertionError("no pay type " + name);
	}

	@Test
	public void aRechargeWithAnOutsidePayTypeEndsUnpaidAndTheCardTypeOpensTheCardScreen() throws Exception {
		login("13800000001", "123456");
		UserRechargeAct2 screen = Robolectric.buildActivity(UserRechargeAct2.class, new Intent().putExtra("userId", "10001")).setup().get();
		ListView ways = (ListView) screen.findViewById(R.id.recharge2_way_lv);
		until(() -> ways.getAdapter().getCount() > 0);
		assertEquals(17, ways.getAdapter().getCount());
		GridView amounts = (GridView) screen.findViewById(R.id.recharge2_money_gv);
		amounts.performItemClick(amounts.getAdapter().getView(1, null, amounts), 1, 1);

		payWith(ways, "银联支付");
		AppTestSupport.tap(screen.findViewById(R.id.recharge2_btn));
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent pay = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebView_RechargeAct.class.getName(), pay.getComponent().getClassName());
		String trade = pay.getStringExtra("url").replaceFirst(".*trade=", "");
		WebView_RechargeAct page = Robolectric.buildActivity(WebView_RechargeAct.class, pay).setup().get();
		assertEquals(pay.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.video_webview)).getLastLoadedUrl());
		final Boolean[] paid = new Boolean[1];
		app().getProtocol().requestCheckRechargeIsSuccess(page, true, trade, "100", (isSucc, code) -> {
			paid[0] = app().getProtocol().fetchCheckRechargeIsSuccess().optInt("type") == 1;
			return true;
		});
		until(() -> paid[0] != null);
		assertFalse(paid[0]);
		ExtTestSupport.refresh();
		assertEquals("100.00", app().getUseInfoVo().getAccount_remain_amount());

		payWith(ways, "充值卡");
		AppTestSupport.tap(screen.findViewById(R.id.recharge2_btn));
		assertEquals(UserRechargeYgcardAct.class.getName(), ExtTestSupport.started(screen));
	}

	@Test
	public void theBackArrowClosesAScreenThatSetsNoListenerOfItsOwn() throws Exception {
		login("13800000001", "123456");
		UserRechargeAct2 screen = Robolectric.buildActivity(UserRechargeAct2.class).setup().get();
		screen.findViewById(R.id.actionbar_btn_left).performClick();
		assertTrue("closed", screen.isFinishing());
	}

	@Test
	public void otherAmountIsTypedByTheUserAndIsTheAmountRecharged() throws Exception {
		login("13800000001", "123456");
		UserRechargeAct2 screen = Robolectric.buildActivity(UserRechargeAct2.class).setup().get();
		ListView ways = (ListView) screen.findViewById(R.id.recharge2_way_lv);
		until(() -> ways.getAdapter().getCount() > 0);
		assertEquals("no member discount shown", View.INVISIBLE, screen.findViewById(R.id.rechage2_money_intro).getVisibility());
		GridView amounts = (GridView) screen.findViewById(R.id.recharge2_money_gv);
		TextView other = (TextView) amounts.getChildAt(5);
		assertEquals("其他金额", other.getText().toString());
		amounts.performItemClick(other, 5, 5);
		AppTestSupport.idle(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_cz_je)).setText("88");
		AppTestSupport.tap(dialog.findViewById(R.id.dialog_btn_ensure));
		AppTestSupport.idle(100);
		assertEquals("88", other.getText().toString());

		payWith(ways, "银联支付");
		AppTestSupport.tap(screen.findViewById(R.id.recharge2_btn));
		until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		String page = new String(new URL(shadowOf(screen).getNextStartedActivity().getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("金额 88.00 元"));
	}

	static void useCard(String no, String pwd) throws InterruptedException {
		UserRechargeYgcardAct card = Robolectric.buildActivity(UserRechargeYgcardAct.class).setup().get();
		((EditText) card.findViewById(R.id.rechage_ygcard_num)).setText(no);
		((EditText) card.findViewById(R.id.rechage_ygcard_pwd)).setText(pwd);
		ShadowToast.reset();
		card.findViewById(R.id.recharge_activate_btn).performClick();
		until(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void aRechargeCardRaisesTheBalanceOnce() throws Exception {
		login("13800000002", "654321");
		useCard("YG2024000001", "835172");
		assertEquals("充值成功，50.00夺宝币已到账", ShadowToast.getTextOfLatestToast());
		ExtTestSupport.refresh();
		assertEquals("70.50", app().getUseInfoVo().getAccount_remain_amount());
		useCard("YG2024000001", "835172");
		assertEquals("该购物卡已被使用", ShadowToast.getTextOfLatestToast());
		useCard("YG2024000002", "000000");
		assertEquals("购物卡卡号或密码错误", ShadowToast.getTextOfLatestToast());
		ExtTestSupport.refresh();
		assertEquals("70.50", app().getUseInfoVo().getAccount_remain_amount());
		ExtRechargeAct recharges = Robolectric.buildActivity(ExtRechargeAct.class).setup().get();
		View list = recharges.findViewById(R.id.ext_list);
		until(() -> rows(list).getCount() > 0);
		assertTrue(row(list, 0), row(list, 0).contains("[购物卡]"));
	}

	@Test
	public void memberBillsShowTheLevelSharesAndDraws() throws Exception {
		login("13800000002", "654321");
		MemberShareBillActivity bills = Robolectric.buildActivity(MemberShareBillActivity.class).setup().get();
		until(() -> rows(bills.findViewById(R.id.guquan_list)).getCount() > 0);
		assertEquals("您当前会员：黄金会员   享受折扣：9.5折", ((TextView) bills.findViewById(R.id.guquan_level)).getText().toString());
		assertTrue(texts(bills.findViewById(R.id.guquan_sum)).contains("累计获得虚拟股权：20股"));
		assertEquals(2, rows(bills.findViewById(R.id.guquan_list)).getCount());
		assertTrue(row(bills.findViewById(R.id.guquan_list), 0).contains("订单号：M202404150002"));
	}
}
