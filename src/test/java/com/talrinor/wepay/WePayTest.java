package com.talrinor.wepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinor.wepay.core.Analytics;
import com.talrinor.wepay.kuang.ui.CardInfoFragment;
import com.talrinor.wepay.kuang.ui.MobileJdFragment;
import com.talrinor.wepay.kuang.ui.ConfirmFragment;
import com.talrinor.wepay.kuang.ui.NewMobileFragment;
import com.talrinor.wepay.kuang.ui.ResultFragment;
import com.talrinor.wepay.kuang.ui.WePayActivity;
import com.talrinor.wepay.widget.CPSmsCheckCode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.wepay.WePayServer;

@RunWith(RobolectricTestRunner.class)
public class WePayTest {

	private static WePayServer server;
	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private static PrintStream stdout;

	@BeforeClass
	public static void startServer() {
		server = WePayServer.start(8091); // the port Analytics.baseUrl names; the SDK keeps its protocol urls once made
		stdout = System.out;
		System.setOut(new PrintStream(log, true));
	}

	@AfterClass
	public static void stopServer() {
		System.setOut(stdout);
		server.stop();
	}

	/** The order as Utils.jdPay fills it from the app server's JDRechargeBean. */
	static TradeInfo order() {
		TradeInfo info = new TradeInfo();
		info.merchantSign = "a3f2c9e1b7d84f0e9c6b5a4d3e2f1a0b";
		info.merchantNum = "110228";
		info.merchantUserId = "10002";
		info.merchantMobile = "13900005678";
		info.tradeNum = "T" + System.nanoTime();
		info.tradeName = "一元夺宝充值";
		info.tradeTime = "2026-12-10 10:00:00";
		info.tradeAmount = 1000;
		info.currency = "CNY";
		info.notifyUrl = "http://localhost/notify";
		return info;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static Fragment top(WePayActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static void type(Fragment fragment, int id, String text) {
		((EditText) fragment.getView().findViewById(id)).setText(text);
	}

	private static void next(Fragment fragment) {
		View operate = fragment.getView().findViewById(R.id.txt_bar_operate);
		assertTrue(operate.isEnabled());
		operate.performClick();
	}

	@Test
	public void newCardPaymentGoesThroughSignAndConfirmAndEndsUnpaid() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		assertNull(WePay.pay(host, order(), 1));
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		ActivityController<WePayActivity> controller = Robolectric.buildActivity(WePayActivity.class, intent).setup();
		final WePayActivity activity = controller.get();

		waitFor(() -> top(activity) instanceof NewMobileFragment);
		Fragment mobile = top(activity);
		type(mobile, R.id.input_mobile, "13900005678");
		type(mobile, R.id.input_bankcardnum, "1234567890123456");
		next(mobile);
		assertTrue("a bad card number is refused by the SDK itself", top(activity) instanceof NewMobileFragment);
		type(mobile, R.id.input_bankcardnum, "6214836958616969");
		next(mobile);

		waitFor(() -> top(activity) instanceof CardInfoFragment);
		Fragment cardInfo = top(activity);
		type(cardInfo, R.id.input_card_holder_name, "李四");
		type(cardInfo, R.id.input_id_card, "310104198805124562");
		next(cardInfo);

		waitFor(() -> top(activity) instanceof ConfirmFragment && log.toString().contains("SMS code"));
		Matcher code = Pattern.compile("SMS code (\\d{6})").matcher(log.toString());
		assertTrue(code.find());
		Fragment confirm = top(activity);
		((CPSmsCheckCode) confirm.getView().findViewById(R.id.input_sms)).getCheckCodeEdit().setText(code.group(1));
		next(confirm);

		waitFor(() -> top(activity) instanceof ResultFragment);
		Fragment result = top(activity);
		assertTrue(((TextView) result.getView().findViewById(R.id.txt_result)).getText().toString().contains("未"));
		result.getView().findViewById(R.id.btn_right).performClick();
		assertTrue(activity.isFinishing());
		TradeResultInfo tradeResult = (TradeResultInfo) shadowOf(activity).getResultIntent().getSerializableExtra(WePay.PAY_RESULT);
		assertNotNull(tradeResult);
		assertEquals(TradeResultInfo.FAIL, tradeResult.resultStatus);
	}

	@Test
	public void aUserWithABoundCardIsRoutedToTheBoundCardScreen() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TradeInfo info = order();
		info.merchantUserId = "10001";
		WePay.pay(host, info, 1);
		final WePayActivity activity = Robolectric.buildActivity(WePayActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		waitFor(() -> top(activity) instanceof MobileJdFragment);
		assertTrue(((TextView) top(activity).getView().findViewById(R.id.txt_select_bankcard)).getText().toString().contains("4642"));
	}

	@Test
	public void payRefusesAnIncompleteOrder() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TradeInfo noSign = order();
		noSign.merchantSign = null;
		assertEquals(host.getString(R.string.wepay_verify_merchantsign_error), WePay.pay(host, noSign, 1));
		TradeInfo badTime = order();
		badTime.tradeTime = "10/12/2026";
		assertEquals(host.getString(R.string.wepay_verify_tradetime_error), WePay.pay(host, badTime, 1));
		TradeInfo noAmount = order();
		noAmount.tradeAmount = 0;
		assertEquals(host.getString(R.string.wepay_verify_tradeamount_error), WePay.pay(host, noAmount, 1));
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}
}
