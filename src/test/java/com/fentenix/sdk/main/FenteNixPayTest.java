package com.fentenix.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.ui.activity.normalpay.PayHubActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.fentenix.FenteNixServer;

/**
 * FenteNix.startPay as Utils.fenteNix calls it, against the stand-in pay server.
 */
@RunWith(RobolectricTestRunner.class)
public class FenteNixPayTest {

	private static final String APPID = "3002817543";
	private static final String ORDER = "32011707251001000001";

	private FenteNixServer server;
	private Activity app;
	private Object[] result;

	private final IPayResultCallback callback = new IPayResultCallback() {
		@Override
		public void onPayResult(int resultCode, String signValue, String resultInfo) {
			assertNull("one result only", result);
			result = new Object[] { resultCode, signValue, resultInfo };
		}
	};

	@Before
	public void setUp() {
		server = FenteNixServer.start(0);
		HttpReqTask.SERVER_URL = server.baseUrl();
		app = Robolectric.buildActivity(Activity.class).setup().get();
		FenteNix.init(app, APPID);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void payInTheCashierEndsUnpaid() {
		FenteNix.startPay(app, "transid=" + ORDER + "&appid=" + APPID, callback);
		PayHubActivity hub = openCashier();

		clickChannel(hub, "微信支付（10.00元）");
		waitFor(() -> result != null);

		assertResult(FenteNix.PAY_ERROR, "", "订单未支付");
		assertTrue(hub.isFinishing());
		assertFalse(server.isPaid(ORDER));
	}

	@Test
	public void aBadOrderStringIsRefusedBeforeAnySession() {
		for (String params : new String[] { "transid=&appid=" + APPID, "appid=" + APPID,
				"transid=" + ORDER + "&appid=3000000001" }) {
			result = null;
			FenteNix.startPay(app, params, callback);
			assertResult(FenteNix.PAY_ERROR, "", "订单参数错误");
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aFailedSessionHandsOnTheServersCodeOrTheNetworkError() {
		FenteNix.startPay(app, "transid=32011707250000000000&appid=" + APPID, callback);
		waitFor(() -> result != null);
		assertResult(1004, "", "订单不存在");

		result = null;
		server.stop();
		FenteNix.startPay(app, "transid=" + ORDER + "&appid=" + APPID, callback);
		waitFor(() -> result != null);
		assertResult(-1, "", "网络连接失败，请检查网络设置");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theCashierReportsPaidOnlyWhenTheServerHasTheMoney() {
		FenteNix.startPay(app, "transid=" + ORDER + "&appid=" + APPID, callback);
		PayHubActivity hub = openCashier();
		server.setPaid(ORDER);

		clickChannel(hub, "微信支付（10.00元）");
		waitFor(() -> result != null);

		assertEquals(FenteNix.PAY_SUCCESS, result[0]);
		assertFalse(((String) result[1]).isEmpty());
		assertEquals("支付成功", result[2]);
	}

	@Test
	public void cancellingInTheChannelKeepsTheCashierAndLeavingItReportsCancel() {
		FenteNix.startPay(app, "transid=" + ORDER + "&appid=" + APPID, callback);
		PayHubActivity hub = openCashier();

		clickChannel(hub, "支付宝（10.00元）");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertNull(result);
		assertFalse(hub.isFinishing());

		hub.onBackPressed();
		assertResult(FenteNix.PAY_CANCEL, "", "支付取消");
		assertTrue(hub.isFinishing());
	}

	private PayHubActivity openCashier() {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PayHubActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayHubActivity.class, intent).setup().get();
	}

	private static void clickChannel(PayHubActivity hub, String text) {
		ViewGroup root = (ViewGroup) ((ViewGroup) hub.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				child.performClick();
				return;
			}
		}
		fail("no channel " + text);
	}

	private void assertResult(int code, String sign, String msg) {
		assertNotNull("no pay result", result);
		assertEquals(code, result[0]);
		assertEquals(sign, result[1]);
		assertEquals(msg, result[2]);
	}

	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}
}
