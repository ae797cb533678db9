package com.valnoza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valnoza.sdk.core.GetOtherApkRes;
import com.valnoza.sdk.core.ReflectResource;
import com.valnoza.sdk.net.NetConnection;
import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.DataManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.valnoza.ValnozaServer;

@RunWith(RobolectricTestRunner.class)
public class ValnoZaInterfaceTest {

	private ValnozaServer server;
	private Activity host;
	private final List<String> results = new ArrayList<>();
	private ActivityController<PayActivity> pay;

	@Before
	public void setUp() {
		server = ValnozaServer.start(0);
		NetConnection.WEB_IP = server.baseUrl() + "/";
		host = Robolectric.buildActivity(Activity.class).setup().get();
		ValnoZaInterface.startSafe(host);
		ValnoZaInterface.refreshCallBack((code, msg) -> results.add(code + " " + msg));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The order as Utils.startJHFPay fills it from the app server's JHFBean, signed by the merchant. */
	private HashMap<String, String> order(String merid, String money) {
		HashMap<String, String> ht = new HashMap<String, String>();
		ht.put("version", "1.0");
		ht.put("merid", merid);
		ht.put("mername", "一元夺宝");
		ht.put("policyid", "1");
		ht.put("merorderid", "JHF" + System.nanoTime());
		ht.put("paymoney", money);
		ht.put("productname", "一元夺宝充值");
		ht.put("productdesc", "账户充值");
		ht.put("userid", "10002");
		ht.put("username", "lisi");
		ht.put("email", "");
		ht.put("phone", "13900005678");
		ht.put("extra", "");
		ht.put("custom", "cart");
		ht.put("md5", server.signOrder(ht));
		return ht;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean ok = false;
		for (int i = 0; i < 300 && !(ok = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue("timed out", ok);
	}

	/** The SDK's waiting screen, started from the host as ValnoZaInterface started it. */
	private WaitingActivity waiting() {
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
	}

	/** startPayment as Utils calls it, through the waiting screen to the channel grid. */
	private PayActivity channelGrid(HashMap<String, String> order) throws InterruptedException {
		ValnoZaInterface.startPayment(host, order);
		WaitingActivity wait = waiting();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(wait).getNextStartedActivity()) != null);
		assertTrue(wait.isFinishing());
		pay = Robolectric.buildActivity(PayActivity.class, next[0]).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return pay.get();
	}

	private static ReflectResource res(Activity activity) {
		return new ReflectResource(GetOtherApkRes.getResources(activity, DataManager.ResAPK), "com.valnoza.libs");
	}

	private static ListView grid(PayActivity activity) {
		return (ListView) activity.findViewById(res(activity).getResApkWidgetViewID("mListView"));
	}

	private static List<String> channels(PayActivity activity) {
		ListView grid = grid(activity);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView name = (TextView) res(activity).getResApkWidgetView(grid.getAdapter().getView(i, null, grid), "home_grid_item_tv");
			names.add(name.getText().toString());
		}
		return names;
	}

	private static Fragment body(PayActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(res(activity).getResApkWidgetViewID("body"));
	}

	private static TextView view(Fragment fragment, String name) {
		return (TextView) res(fragment.getActivity()).getResApkWidgetView(fragment.getView(), name);
	}

	private void confirmAlipayDialog() throws InterruptedException {
		AlertDialog[] dialog = new AlertDialog[1];
		waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
				&& !(dialog[0] instanceof ProgressDialog) && dialog[0].isShowing());
		dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startPaymentShowsTheServersChannelsAndRunsTheChosenOne() throws Exception {
		assertTrue("startSafe installs the resource package", new File(DataManager.ResAPK).length() > 0);
		PayActivity activity = channelGrid(order("800100", "12.00"));
		assertEquals(List.of("储蓄卡", "信用卡", "充值卡", "游戏点卡", "微信支付", "支付宝", "聚合富支付"), channels(activity));

		grid(activity).performItemClick(null, 0, 0);
		waitFor(() -> body(activity) instanceof PaymentF);
		assertEquals("商品名称:一元夺宝充值", view(body(activity), "name_tv").getText().toString());
		assertEquals("12.00", view(body(activity), "tv_pay_money").getText().toString());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(body(activity) instanceof HomeF);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.isFinishing());
		assertEquals(List.of("3 放弃支付"), results);
	}

	@Test
	public void aTurnedPaymentScreenIsMadeAgain() throws Exception {
		PayActivity activity = channelGrid(order("800100", "12.00"));
		grid(activity).performItemClick(null, 0, 0);
		waitFor(() -> body(activity) instanceof PaymentF);
		PayActivity turned = pay.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(body(turned) instanceof HomeF);
		assertEquals(List.of("储蓄卡", "信用卡", "充值卡", "游戏点卡", "微信支付", "支付宝", "聚合富支付"), channels(turned));
	}

	@Test
	public void theOrderCheckRefusesATamperedOrAbsurdOrder() throws Exception {
		HashMap<String, String> tampered = order("800100", "12.00");
		tampered.put("paymoney", "0.01");
		ValnoZaInterface.startPayment(host, tampered);
		WaitingActivity wait = waiting();
		waitFor(wait::isFinishing);
		assertNull(shadowOf(wait).getNextStartedActivity());

		ValnoZaInterface.startPayment(host, order("800100", "-5"));
		WaitingActivity second = waiting();
		waitFor(second::isFinishing);
		assertEquals(List.of("3 订单签名错误", "3 支付金额有误"), results);
	}

	@Test
	public void theGridOffersOnlyTheChannelsTheMerchantHasOpen() throws Exception {
		assertEquals(List.of("储蓄卡", "信用卡", "支付宝"), channels(channelGrid(order("800200", "30.00"))));

		// a channel it has not opened, asked for directly: answered, and the wait ends
		ValnoZaInterface.startPaymentNoSelectionInterface(host, order("800200", "30.00"), 5);
		WaitingActivity wait = waiting();
		waitFor(wait::isFinishing);
		assertEquals(List.of("3 该支付方式未开通"), results);
	}

	@Test
	public void alipayAndWechatComeBackCancelled() throws Exception {
		PayActivity activity = channelGrid(order("800100", "12.00"));
		grid(activity).performItemClick(null, 5, 5);
		confirmAlipayDialog();
		assertEquals(List.of("3 你取消了支付！"), results);

		ValnoZaInterface.startPaymentNoSelectionInterface(host, order("800100", "12.00"), 6);
		WaitingActivity alipay = waiting();
		confirmAlipayDialog();
		assertTrue(alipay.isFinishing());

		ValnoZaInterface.startPaymentNoSelectionInterface(host, order("800100", "12.00"), 5);
		WaitingActivity wechat = waiting();
		waitFor(wechat::isFinishing);
		assertEquals(List.of("3 你取消了支付！", "3 你取消了支付！", "3 当前手机未安装微信或版本太低"), results);
	}

	@Test
	public void aBankCardPaymentStaysUnpaidUntilTheServerTakesIt() throws Exception {
		PayActivity activity = channelGrid(order("800100", "12.00"));
		grid(activity).performItemClick(null, 0, 0);
		waitFor(() -> body(activity) instanceof PaymentF);
		Fragment card = body(activity);
		view(card, "card_et").setText("6222020200112233");
		view(card, "idcard_et").setText("310104198805124562");
		view(card, "name_et").setText("李四");
		view(card, "phone_et").setText("13900005678");
		((CheckBox) view(card, "checkbox_cb")).setChecked(true);
		view(card, "step_btn").performClick();
		waitFor(() -> body(activity) instanceof PayBankF);

		Fragment sms = body(activity);
		assertEquals("工商银行", view(sms, "bankname_tv").getText().toString());
		view(sms, "code_et").setText(server.smsCode(BankConstants.Orderid));
		view(sms, "pay_btn").performClick();
		waitFor(() -> "银行扣款未成功，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(body(activity) instanceof PayBankF);
		assertEquals(List.of(), results);

		server.setAcceptPayments(true);
		view(sms, "pay_btn").performClick();
		waitFor(() -> body(activity) instanceof PayResultF);
		view(body(activity), "confirm_btn").performClick();
		assertTrue(activity.isFinishing());
		assertEquals(List.of("2 支付成功"), results);
	}
}
