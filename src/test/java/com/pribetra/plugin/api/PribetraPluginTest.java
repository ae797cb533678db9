package com.pribetra.plugin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pribetra.plugin.activity.PribetraPayActivity;
import com.torsavel.bean.PaymentInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.pribetra.PribetraServer;

@RunWith(RobolectricTestRunner.class)
public class PribetraPluginTest {

	// the seeded bill (stubs/server/pribetra/seed.json), as the app's result_json carries it
	private static final String RESULT_JSON =
			"{\"token_id\":\"7c3e9a51d2b84f06a1e5c8d3\",\"agent_id\":\"1664502\",\"agent_bill_id\":\"HY201706010001\",\"pay_type\":\"30\"}";

	public static class HostAct extends Activity {
		Intent result;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			result = data;
		}
	}

	private PribetraServer server;

	@Before
	public void startServer() {
		server = PribetraServer.start(0);
		PribetraPlugin.SERVER_URL = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void payAsUtilsCallsItComesBackUnpaid() throws Exception {
		// as Utils.startPribetraService builds the pay string
		PaymentInfo info = JSON.parseObject(RESULT_JSON, PaymentInfo.class);
		Intent result = pay(info.getToken_id() + "," + info.getAgent_id() + "," + info.getAgent_bill_id() + "," + info.getPay_type());
		assertEquals("00", result.getStringExtra("respCode"));
		assertEquals("订单未支付", result.getStringExtra("respMessage"));
	}

	@Test
	public void malformedPayStringFails() throws Exception {
		assertEquals("-1", pay("7c3e9a51d2b84f06a1e5c8d3,1664502,HY201706010001").getStringExtra("respCode"));
		assertEquals("-1", pay("7c3e9a51d2b84f06a1e5c8d3,,HY201706010001,30").getStringExtra("respCode"));
		assertEquals("支付参数错误", pay("null,null,null,null,").getStringExtra("respMessage"));
	}

	@Test
	public void respCodes() throws Exception {
		assertEquals("-1", pay("0000,1664502,HY201706010001,30").getStringExtra("respCode"));
		assertEquals("-1", pay("7c3e9a51d2b84f06a1e5c8d3,1664502,HY201706010002,30").getStringExtra("respCode"));
		server.setAcceptPayments(true);
		assertEquals("01", pay("7c3e9a51d2b84f06a1e5c8d3,1664502,HY201706010001,30").getStringExtra("respCode"));
		server.stop();
		Intent offline = pay("7c3e9a51d2b84f06a1e5c8d3,1664502,HY201706010001,30");
		assertEquals("-1", offline.getStringExtra("respCode"));
		assertEquals("网络连接失败", offline.getStringExtra("respMessage"));
	}

	/** Calls PribetraPlugin.pay from a host activity, runs the plugin's activity and hands its result back to the host. */
	private static Intent pay(String payParams) throws InterruptedException {
		HostAct host = Robolectric.buildActivity(HostAct.class).setup().get();
		PribetraPlugin.pay(host, payParams);
		ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		PribetraPayActivity plugin = Robolectric.buildActivity(PribetraPayActivity.class, started.intent).setup().get();
		for (int i = 0; i < 500 && !plugin.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(host).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		assertNotNull(host.result);
		return host.result;
	}
}
