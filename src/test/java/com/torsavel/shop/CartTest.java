package com.torsavel.shop;

import static com.torsavel.shop.ShopTestSupport.app;
import static com.torsavel.shop.ShopTestSupport.login;
import static com.torsavel.shop.ShopTestSupport.next;
import static com.torsavel.shop.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fentenix.ui.activity.normalpay.PayHubActivity;
import com.pribetra.plugin.activity.PribetraPayActivity;
import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.kuang.ui.CardInfoFragment;
import com.talrinor.wepay.kuang.ui.ConfirmFragment;
import com.talrinor.wepay.kuang.ui.NewMobileFragment;
import com.talrinor.wepay.kuang.ui.ResultFragment;
import com.talrinor.wepay.kuang.ui.WePayActivity;
import com.talrinor.wepay.widget.CPSmsCheckCode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsavel.AppTestSupport;
import com.torsavel.R;
import com.torsavel.act.cart.CartActivityNewHandler;
import com.torsavel.act.cart.PaySuccessAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.NewRecruitAct;
import com.torsavel.act.main.WebViewCMBAct;
import com.torsavel.act.main.WebView_RechargeAct;
import com.torsavel.act.main.activity.H5PayActivity;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
import com.torsavel.wxapi.WXPayEntryActivity;
import com.switfpass.pay.activity.PayResultActivity;
import com.valnoza.sdk.PayActivity;
import com.valnoza.sdk.WaitingActivity;
import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.util.DataManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;
import server.fentenix.FenteNixServer;
import server.pribetra.PribetraServer;
import server.valnoza.ValnozaServer;
import server.wepay.WePayServer;

/** The cart, paying with the balance, and every outside pay type ending unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

	private AppServer server;
	private static WePayServer wepay;
	private static ValnozaServer valnoza;
	private static FenteNixServer fentenix;
	private static PribetraServer pribetra;
	/** the servers' log (stdout), where the WePay stand-in prints its SMS codes */
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private static PrintStream stdout;

	/** each test pays from the seed's balances: a fresh store each */
	@Before
	public void startServer() {
		server = AppServer.start(8090);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@BeforeClass
	public static void startServers() {
		wepay = WePayServer.start(8091); // the port Analytics.baseUrl names
		// the ports their SDKs and the app's server name
		valnoza = ValnozaServer.start(8092);
		fentenix = FenteNixServer.start(8093);
		pribetra = PribetraServer.start(8096);
		stdout = System.out;
		System.setOut(new PrintStream(log, true));
	}

	@AfterClass
	public static void stopServers() {
		System.setOut(stdout);
		wepay.stop();
		valnoza.stop();
		fentenix.stop();
		pribetra.stop();
	}

	/** the main screen of the README's start, logged in with the stored account */
	static MainAct2 start(String mobile, String password) throws Exception {
		app().getPreferences().edit().putString("username", mobile).putString("password", password).commit();
		login(mobile, password);
		AppTestSupport.newProcess();
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		AppTestSupport.idle(2000);
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	static GoodsDetailAct2 detail(String goodsId) throws InterruptedException {
		return GoodsTest.detail(goodsId, "");
	}

	/** the goods list of a category, as a category link opens it */
	static Intent listIntent(String classId) {
		Bundle bundle = new Bundle();
		bundle.putString("current_plate_id", "0");
		bundle.putString("current_class_id", classId);
		bundle.putString("current_brand_id", "0");
		bundle.putString("barName", "");
		return new Intent(RuntimeEnvironment.getApplication(), SecondTabAllGoodsAct.class).putExtra("bundle", bundle);
	}

	static SecondTabAllGoodsAct list(String classId) throws InterruptedException {
		SecondTabAllGoodsAct list = Robolectric.buildActivity(SecondTabAllGoodsAct.class, listIntent(classId)).setup().get();
		AppTestSupport.idle(1000);
		return list;
	}

	/** the cart as the goods detail's cart button opens it */
	static MainCartActivity cart(GoodsDetailAct2 from) throws InterruptedException {
		AppTestSupport.tap(from.findViewById(R.id.goods_detail_open_buyCartLayout));
		MainCartActivity cart = next(from, MainCartActivity.class);
		AppTestSupport.idle(1000);
		return cart;
	}

	static ViewGroup row(MainCartActivity cart, int i) {
		return (ViewGroup) ((ViewGroup) cart.findViewById(R.id.cart_list_layout)).getChildAt(i);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			AppTestSupport.idle(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void twoGoodsAddedOneCountChangedOneDeletedArePaidWithTheBalance() throws Exception {
		start("13800000001", "123456");
		GoodsDetailAct2 lenovo = detail("4");
		AppTestSupport.tap(lenovo.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		GridView kitchen = (GridView) list("21").findViewById(R.id.all_goods_list);
		kitchen.getAdapter().getView(0, null, kitchen).findViewById(R.id.home_class_goods_addCart).performClick();
		AppTestSupport.idle(300);
		assertEquals(2, app().getCartCount(true));

		MainCartActivity cart = cart(lenovo);
		assertTrue(text(row(cart, 0), R.id.cart_title).startsWith("联想"));
		assertEquals("(账户余额：100.00夺宝币)", text(cart, R.id.cart_pay_account_cnt));
		row(cart, 0).findViewById(R.id.cart_cnt_add).performClick();
		assertEquals("2", text(row(cart, 0), R.id.cart_cnt_value));
		AppTestSupport.tap(row(cart, 1).findViewById(R.id.cart_delete));
		AppTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure));
		AppTestSupport.idle(1000);
		assertEquals(1, ((ViewGroup) cart.findViewById(R.id.cart_list_layout)).getChildCount());
		assertTrue(text(cart, R.id.cart_title_count).contains("共1件") && text(cart, R.id.cart_title_count).contains("总计: 2夺宝币"));

		AppTestSupport.tap(cart.findViewById(R.id.cart_title_btn));
		AppTestSupport.idle(1000);
		PaySuccessAct done = next(cart, PaySuccessAct.class);
		assertEquals("支付成功", text(done, R.id.actionbar_tv_name));
		assertEquals(0, app().getCartCount(true));

		GoodsDetailAct2 after = detail("4");
		assertEquals("4197", text(after, R.id.goods_detail_remain));
		assertTrue(text(after, R.id.goods_detail_participate_numberTime).contains("2"));
		assertTrue(text(after, R.id.goods_detail_participate_list).matches("夺宝号码:  100\\d{5},100\\d{5}"));
		AppTestSupport.tap(after.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		assertEquals("the balance fell by the total", "(账户余额：98.00夺宝币)", text(cart(after), R.id.cart_pay_account_cnt));
	}

	@Test
	public void aPeriodThatSellsOutIsDrawnAndTheNextOneOpens() throws Exception {
		start("13800000001", "123456");
		GoodsDetailAct2 cooker = detail("6");
		AppTestSupport.tap(cooker.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		MainCartActivity cart = cart(cooker);
		row(cart, 0).findViewById(R.id.cart_end_remain).performClick();
		assertEquals("90", text(row(cart, 0), R.id.cart_cnt_value));
		row(cart, 0).findViewById(R.id.cart_cnt_add).performClick();
		assertEquals("no more than is left", "商品数量不能超过商品剩余数量!", ShadowToast.getTextOfLatestToast());
		AppTestSupport.tap(cart.findViewById(R.id.cart_title_btn));
		AppTestSupport.idle(1000);
		next(cart, PaySuccessAct.class);

		GoodsDetailAct2 drawn = GoodsTest.detail("6", "1");
		assertTrue(text(drawn, R.id.goods_detail_title).contains("揭晓中"));
		assertEquals("waiting for the lottery's draw", View.VISIBLE, drawn.findViewById(R.id.goods_detail_announcing_area).getVisibility());
		assertEquals(View.VISIBLE, drawn.findViewById(R.id.goods_detail_going_area).getVisibility());
		AppTestSupport.tap(drawn.findViewById(R.id.goods_detail_going_area));
		AppTestSupport.idle(1000);
		assertEquals("期号：2", text(drawn, R.id.goods_detail_stage));
		GoodsDetailAct2 nextPeriod = detail("6");
		assertEquals("期号：2", text(nextPeriod, R.id.goods_detail_stage));
		assertEquals("300", text(nextPeriod, R.id.goods_detail_remain));

		// bought from another screen, then the page the going bar opened is pulled down at its top
		AppTestSupport.tap(nextPeriod.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		MainCartActivity second = cart(nextPeriod);
		AppTestSupport.tap(second.findViewById(R.id.cart_title_btn));
		AppTestSupport.idle(1000);
		next(second, PaySuccessAct.class);
		PullToRefreshScrollView page = (PullToRefreshScrollView) drawn.findViewById(R.id.goods_detail_scrollview);
		page.getRefreshableView().scrollTo(0, 0);
		AppTestSupport.pull(page);
		AppTestSupport.idle(1500);
		assertEquals("299", text(drawn, R.id.goods_detail_remain));
	}

	@Test
	public void theServersChecksLimitAndEmptyCart() throws Exception {
		MainAct2 main = start("13800000001", "123456");
		MainCartActivity empty = Robolectric.buildActivity(MainCartActivity.class).setup().get();
		AppTestSupport.idle(1000);
		assertEquals(View.VISIBLE, empty.findViewById(R.id.common_emptylist_new).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.cart_pay_area).getVisibility());

		GoodsDetailAct2 powerBank = detail("5");
		AppTestSupport.tap(powerBank.findViewById(R.id.goods_detail_buy_rightnow));
		AppTestSupport.idle(1500);
		MainCartActivity cart = next(powerBank, MainCartActivity.class);
		assertEquals("the limit of 5 goes into the cart", "5", text(row(cart, 0), R.id.cart_cnt_value));
		AppTestSupport.tap(cart.findViewById(R.id.cart_title_btn));
		AppTestSupport.idle(1000);
		next(cart, PaySuccessAct.class);
		AppTestSupport.tap(detail("5").findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		assertEquals("check_user_maxBuy.do: the limit is reached", "已购买过此商品", ShadowToast.getTextOfLatestToast());
		assertEquals(0, app().getCartCount(true));
	}

	@Test
	public void theGoodsListsCartTabPaysTheSameCart() throws Exception {
		start("13800000001", "123456");
		SecondTabAllGoodsAct list = list("21");
		GridView kitchen = (GridView) list.findViewById(R.id.all_goods_list);
		SecondTabAllGoodsAct restored = AppTestSupport.restored(SecondTabAllGoodsAct.class, listIntent("21"));
		AppTestSupport.idle(1000);
		assertEquals(kitchen.getAdapter().getCount(), ((GridView) restored.findViewById(R.id.all_goods_list)).getAdapter().getCount());
		kitchen.getAdapter().getView(0, null, kitchen).findViewById(R.id.home_class_goods_addCart).performClick();
		((RadioButton) list.findViewById(R.id.main_radioBut_cat)).setChecked(true);
		AppTestSupport.idle(1500);
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.cart_list_layout);
		assertEquals(1, rows.getChildCount());
		assertTrue(text(rows.getChildAt(0), R.id.cart_title).startsWith("美的"));
		AppTestSupport.tap(list.findViewById(R.id.cart_title_btn));
		AppTestSupport.idle(1000);
		next(list, PaySuccessAct.class);
		assertEquals(0, app().getCartCount(true));
	}

	@Test
	public void theNewcomersGoodsGoesToTheExperienceCartWhereTheServerChecksWhatIsLeft() throws Exception {
		start("13800000001", "123456");
		Intent recruit = new Intent(RuntimeEnvironment.getApplication(), NewRecruitAct.class).putExtra("operation", "class")
				.putExtra("classId", "99999").putExtra("barName", "新手专区").putExtra("keywords_list", "");
		NewRecruitAct zone = Robolectric.buildActivity(NewRecruitAct.class, recruit).setup().get();
		AppTestSupport.idle(1000);
		GridView goods = (GridView) zone.findViewById(R.id.new_recruit_list);
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.home_class_goods_addCart).performClick();
		AppTestSupport.idle(1000);
		CartActivityNewHandler cart = next(zone, CartActivityNewHandler.class);
		assertEquals("the experience red packet's 10 buy 10 shares", "10", text(cart, R.id.cart_cnt_value));
		cart.findViewById(R.id.cart_title_btn_newhand).performClick();
		AppTestSupport.idle(1000);
		assertEquals("新人专享 10元话费 剩余4人次，购买人次有误", ShadowToast.getTextOfLatestToast());
	}

	/** the red packet the user picks in the cart's dialog */
	static void chooseRedPacket(MainCartActivity cart) {
		AppTestSupport.tap(cart.findViewById(R.id.cart_pay_gift_check));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView packets = (ListView) dialog.findViewById(R.id.gift_list);
		AppTestSupport.tap(packets.getChildAt(0).findViewById(R.id.tv_gift_check));
		dialog.findViewById(R.id.gift_enture).performClick();
	}

	@Test
	public void aRedPacketAndTheBalancePayTheCartAndThePacketIsUsedUp() throws Exception {
		start("13800000001", "123456");
		GoodsDetailAct2 dryer = detail("7");
		AppTestSupport.tap(dryer.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		MainCartActivity left = cart(dryer);
		MainCartActivity cart = cart(dryer);
		assertEquals("满50减5 of the user's ready ones", "(红包个数：1个)", text(cart, R.id.cart_pay_gift_cnt));
		chooseRedPacket(left);
		chooseRedPacket(cart);
		assertEquals("您已选择满50减5红包支付", text(cart, R.id.gift_lay));
		AppTestSupport.tap(cart.findViewById(R.id.cart_title_btn));
		AppTestSupport.idle(1000);
		next(cart, PaySuccessAct.class);

		AppTestSupport.tap(dryer.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		MainCartActivity after = cart(dryer);
		assertEquals("100 less the packet's 5", "(账户余额：5.00夺宝币)", text(after, R.id.cart_pay_account_cnt));
		assertEquals("(无可用)", text(after, R.id.cart_pay_gift_cnt));
		AppTestSupport.tap(left.findViewById(R.id.cart_title_btn));
		waitFor(() -> "该红包不可用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, app().getCartCount(true));
	}

	/** user 10002 (20.50 balance, 50 on the shopping card) and a cart of 100: the rest must come from outside */
	static MainCartActivity cartBeyondTheBalance() throws Exception {
		start("13800000002", "654321");
		GoodsDetailAct2 dryer = detail("7");
		AppTestSupport.tap(dryer.findViewById(R.id.goods_detail_buy_cart));
		AppTestSupport.idle(1000);
		MainCartActivity cart = cart(dryer);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.cart_pay_recharge_way).getVisibility());
		return cart;
	}

	/** chooses an outside pay type of the server's options and pays */
	static void payWith(MainCartActivity cart, String name) throws InterruptedException {
		ListView options = (ListView) cart.findViewById(R.id.cart_pay_recharge_lv);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			View option = options.getAdapter().getView(i, null, options);
			if (name.equals(text(option, R.id.recharge_title))) {
				option.findViewById(R.id.recharge_check).performClick();
				AppTestSupport.tap(cart.findViewById(R.id.cart_title_btn));
				AppTestSupport.idle(1000);
				return;
			}
		}
		throw new AssertionError("no pay option " + name);
	}

	@Test
	public void tooLittleBalanceEndsWithTheServersMessageAfterTheWebPayment() throws Exception {
		MainCartActivity cart = cartBeyondTheBalance();
		payWith(cart, "支付宝网页支付");
		ActivityController<H5PayActivity> page = closed(cart, H5PayActivity.class);
		assertTrue(page.get().getIntent().getStringExtra("url").contains("/wx/pay/ZFB_WAP1?trade=R"));
		waitFor(() -> "余额不足，还需29.50夺宝币，请先充值".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** the web pay page the cart opened, shown and closed again by the user */
	static <T extends Activity> ActivityController<T> closed(Activity cart, Class<T> type) throws InterruptedException {
		Intent intent = shadowOf(cart).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
		AppTestSupport.idle(500);
		page.get().finish();
		page.pause().stop().destroy();
		return page;
	}

	@Test
	public void theAppsOwnOutsidePayTypesEndUnpaid() throws Exception {
		MainCartActivity cart = cartBeyondTheBalance();
		for (String alipay : new String[] { "支付宝", "支付宝快捷支付" }) {
			ShadowToast.reset();
			payWith(cart, alipay);
			waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		}

		payWith(cart, "招商银行一网通");
		closed(cart, WebViewCMBAct.class);
		waitFor(() -> "充值未到账，订单未支付".equals(ShadowToast.getTextOfLatestToast()));

		payWith(cart, "银联支付");
		assertTrue(next(cart, WebView_RechargeAct.class).getIntent().getStringExtra("url").contains("/wx/pay/UNION_H5?trade="));
	}

	@Test
	public void weChatPayAndSwiftPassEndWithTheAppsUnpaidMessage() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app().getPackageManager()).installPackage(weChat);
		MainCartActivity cart = cartBeyondTheBalance();
		for (String type : new String[] { "微信支付", "微信公众号支付" }) {
			ShadowToast.reset();
			payWith(cart, type);
			// WeChat answers the payment to the app's pay entry screen
			Robolectric.buildActivity(WXPayEntryActivity.class, started(cart)).setup();
			waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		}

		payWith(cart, "威富通微信支付");
		org.robolectric.shadows.ShadowActivity.IntentForResult swiftPass = shadowOf(cart).getNextStartedActivityForResult();
		PayResultActivity payScreen = Robolectric.buildActivity(PayResultActivity.class, swiftPass.intent).setup().get();
		shadowOf(cart).receiveResult(swiftPass.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
		waitFor(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("(账户余额：20.50夺宝币)", text(cart, R.id.cart_pay_account_cnt));
		assertEquals("the cart is kept for another try", 1, app().getCartCount(true));
	}

	@Test
	public void thePaySdksRunToTheirUnpaidResults() throws Exception {
		MainCartActivity cart = cartBeyondTheBalance();

		payWith(cart, "京东支付");
		org.robolectric.shadows.ShadowActivity.IntentForResult jd = shadowOf(cart).getNextStartedActivityForResult();
		WePayActivity wepayScreen = Robolectric.buildActivity(WePayActivity.class, jd.intent).setup().get();
		waitFor(() -> top(wepayScreen) instanceof NewMobileFragment);
		type(top(wepayScreen), com.talrinor.wepay.R.id.input_mobile, "13900005678");
		type(top(wepayScreen), com.talrinor.wepay.R.id.input_bankcardnum, "6214836958616969");
		nextStep(top(wepayScreen));
		waitFor(() -> top(wepayScreen) instanceof CardInfoFragment);
		type(top(wepayScreen), com.talrinor.wepay.R.id.input_card_holder_name, "李四");
		type(top(wepayScreen), com.talrinor.wepay.R.id.input_id_card, "310104198805124562");
		nextStep(top(wepayScreen));
		waitFor(() -> top(wepayScreen) instanceof ConfirmFragment && log.toString().contains("SMS code"));
		Matcher sms = Pattern.compile("SMS code (\\d{6})").matcher(log.toString());
		assertTrue(sms.find());
		((CPSmsCheckCode) top(wepayScreen).getView().findViewById(com.talrinor.wepay.R.id.input_sms)).getCheckCodeEdit().setText(sms.group(1));
		nextStep(top(wepayScreen));
		waitFor(() -> top(wepayScreen) instanceof ResultFragment);
		top(wepayScreen).getView().findViewById(com.talrinor.wepay.R.id.btn_right).performClick();
		shadowOf(cart).receiveResult(jd.intent, shadowOf(wepayScreen).getResultCode(), shadowOf(wepayScreen).getResultIntent());
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		payWith(cart, "聚合付微信");
		Activity waiting = next(cart, WaitingActivity.class);
		waitFor(() -> "未支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(waiting.isFinishing());

		payWith(cart, "聚合付");
		PayActivity grid = Robolectric.buildActivity(PayActivity.class, started(next(cart, WaitingActivity.class))).setup().get();
		ReflectResource res = new ReflectResource(GetOtherApkRes.getResources(grid, DataManager.ResAPK), "com.valnoza.libs");
		ListView channels = (ListView) grid.findViewById(res.getResApkWidgetViewID("mListView"));
		assertEquals("the channels of the server's grid", 7, channels.getAdapter().getCount());
		channels.performItemClick(null, 5, 5);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "未支付成功".equals(ShadowToast.getTextOfLatestToast()));

		payWith(cart, "爱贝支付");
		Intent cashier = started(cart);
		assertEquals(PayHubActivity.class.getName(), cashier.getComponent().getClassName());
		Button weixin = channel(Robolectric.buildActivity(PayHubActivity.class, cashier).setup().get(), "微信支付（30.00元）");
		weixin.performClick();
		waitFor(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));

		payWith(cart, "汇付宝微信");
		org.robolectric.shadows.ShadowActivity.IntentForResult hy = shadowOf(cart).getNextStartedActivityForResult();
		PribetraPayActivity plugin = Robolectric.buildActivity(PribetraPayActivity.class, hy.intent).setup().get();
		waitFor(plugin::isFinishing);
		ShadowToast.reset();
		shadowOf(cart).receiveResult(hy.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("the cart is kept for another try", 1, app().getCartCount(true));
	}

	/** what the screen started, once it has */
	static Intent started(Activity from) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** a pay channel of FenteNix's cashier, by its text */
	static Button channel(PayHubActivity hub, String text) {
		ViewGroup root = (ViewGroup) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof Button && text.equals(((Button) root.getChildAt(i)).getText().toString())) {
				return (Button) root.getChildAt(i);
			}
		}
		throw new AssertionError("no channel " + text);
	}

	static Fragment top(WePayActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(com.talrinor.wepay.R.id.fragment_container);
	}

	static void type(Fragment fragment, int id, String text) {
		((EditText) fragment.getView().findViewById(id)).setText(text);
	}

	static void nextStep(Fragment fragment) {
		View operate = fragment.getView().findViewById(com.talrinor.wepay.R.id.txt_bar_operate);
		assertNotNull(operate);
		operate.performClick();
	}
}
