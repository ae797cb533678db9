package com.torsavel.ext;

import static com.torsavel.ext.ExtTestSupport.app;
import static com.torsavel.ext.ExtTestSupport.login;
import static com.torsavel.ext.ExtTestSupport.row;
import static com.torsavel.ext.ExtTestSupport.rows;
import static com.torsavel.ext.ExtTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.AppTestSupport;
import com.torsavel.DownloadService;
import com.torsavel.R;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.LoginingAct;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.MainDiscoverAct;
import com.torsavel.act.main.WebViewAct;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.main.WebView_RechargeAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.ShareAct;
import com.torsavel.act.user.UserSettingsAct;
import com.torsavel.bean.Code;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.app.AppServer;

/** Discover, the web pages, downloads and pushes. */
@RunWith(RobolectricTestRunner.class)
public class ExtPagesTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void newProcess() {
		// the push the app keeps lasts as long as its process
		Code.jpushData = null;
	}

	static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** the screen of that class that the app has opened by now, passing over the others */
	static Intent opened(Class<?> screen) throws InterruptedException {
		Intent[] found = new Intent[1];
		until(() -> {
			for (Intent i = next(); i != null && found[0] == null; i = next()) {
				found[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** the app's task is the one in front, as the system reports it while a screen of the app shows */
	static void appInFront(boolean front) {
		ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), MainAct2.class);
		shadowOf(am).setTasks(front ? List.of(task) : List.of());
	}

	/** what the page's script calls: android.method(args) */
	static void call(WebView view, String method, Object... args) throws Exception {
		Object js = shadowOf(view).getJavascriptInterface("android");
		for (Method m : js.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(js, args);
				return;
			}
		}
		throw new NoSuchMethodException(method);
	}

	@Test
	public void discoverListsTheServersLinksAndOpensThem() throws Exception {
		MainDiscoverAct discover = Robolectric.buildActivity(MainDiscoverAct.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) discover.findViewById(R.id.discover_list);
		until(() -> rows(list).getCount() > 0);
		assertEquals(4, rows(list).getCount());
		assertEquals("[邀请好友赢佣金][好友每次消费，您都可以获得佣金]", row(list, 1));
		ListView items = list.getRefreshableView();
		items.performItemClick(null, 1, 0);
		Intent shares = shadowOf(discover).getNextStartedActivity();
		assertEquals(RecordAct.class.getName(), shares.getComponent().getClassName());
		assertEquals("yg_share_order_record", shares.getStringExtra("act"));
		items.performItemClick(null, 2, 1);
		Intent page = shadowOf(discover).getNextStartedActivity();
		assertEquals(WebViewVideoAct.class.getName(), page.getComponent().getClassName());
		assertEquals("http://localhost:8090/wx/topic_invite_friend.html", page.getStringExtra("url"));
		assertEquals("我在这里夺宝，快来和我一起赢大奖！", page.getStringExtra("shareContent"));
	}

	@Test
	public void theMemberPagesBridgesGetTheMembersData() throws Exception {
		login("13800000002", "654321");
		MainDiscoverAct discover = Robolectric.buildActivity(MainDiscoverAct.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) discover.findViewById(R.id.discover_list);
		until(() -> rows(list).getCount() > 0);
		list.getRefreshableView().performItemClick(null, 3, 2);
		WebViewVideoAct page = Robolectric.buildActivity(WebViewVideoAct.class, shadowOf(discover).getNextStartedActivity()).setup().get();
		WebView view = (WebView) page.findViewById(R.id.video_webview);
		assertEquals("http://localhost:8090/wx/member.html", shadowOf(view).getLastLoadedUrl());

		call(view, "shareBillTotalOnAndroid");
		until(() -> "javascript:bindmoeyTotal(200)".equals(shadowOf(view).getLastLoadedUrl()));
		call(view, "memberLotteryOnAndroid");
		until(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:bindmemberLottery("));
		assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("\"lotteryNumber\":4"));
		call(view, "shareBillOnAndroid");
		until(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:bindlotteryList("));
		assertTrue("the codes not drawn yet", shadowOf(view).getLastLoadedUrl().contains("\"total\":4"));
		call(view, "memberADOnAndroid");
		until(() -> "http://localhost:8090/wx/member_ad.html".equals(shadowOf(view).getLastLoadedUrl()));

		AppTestSupport.tap(page.findViewById(R.id.actionbar_tv_right));
		assertTrue("分享 opens the share dialog", ShadowDialog.getLatestDialog() instanceof ShareAct && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		AppTestSupport.tap(page.findViewById(R.id.actionbar_btn_left));
		assertTrue("the arrow closes the page", page.isFinishing());
	}

	@Test
	public void aPushForAGoodsOpensItsDetailOnceTheAppIsInFront() throws Exception {
		appInFront(false);
		JPushInterface.openNotification(app(), "m1", "{\"LocalInterface\":\"goodsDetail?goods_id=2&stage_id=1\"}");
		AppTestSupport.idle(100);
		Intent start = next();
		assertEquals(LoginingAct.class.getName(), start.getComponent().getClassName());
		assertNotNull(Code.jpushData);

		// the start chain leads to MainAct2, which hands the kept push on
		appInFront(true);
		AppTestSupport.newProcess();
		Robolectric.buildActivity(MainAct2.class).setup();
		Intent detail = opened(GoodsDetailAct2.class);
		assertEquals("2", detail.getStringExtra("current_goods_id"));
		assertEquals("1", detail.getStringExtra("current_stage_id"));

		// the same link with its parameters the other way round
		JPushInterface.openNotification(app(), "m4", "{\"LocalInterface\":\"goodsDetail?stage_id=1&goods_id=2\"}");
		AppTestSupport.idle(100);
		detail = opened(GoodsDetailAct2.class);
		assertEquals("2", detail.getStringExtra("current_goods_id"));
		assertEquals("1", detail.getStringExtra("current_stage_id"));
	}

	@Test
	public void aPushForAPageOpensItInTheWebScreen() throws Exception {
		login("13800000001", "123456");
		appInFront(true);
		JPushInterface.openNotification(app(), "m2", "{\"webPage\":\"http://localhost:8090/wx/topic.html\"}");
		AppTestSupport.idle(100);
		Intent opened = next();
		assertEquals(WebViewAct.class.getName(), opened.getComponent().getClassName());
		WebViewAct web = Robolectric.buildActivity(WebViewAct.class, opened).setup().get();
		WebView view = (WebView) web.findViewById(R.id.detail_web);
		assertEquals("http://localhost:8090/wx/topic.html", shadowOf(view).getLastLoadedUrl());
		assertEquals("云购全球", ((TextView) web.findViewById(R.id.actionbar_tv_name)).getText().toString());
		call(view, "InviteFriendsOnAndroid");
		Intent invite = shadowOf(web).getNextStartedActivity();
		assertEquals("ext_invite_friends", invite.getStringExtra("act"));
		assertEquals("10001", invite.getStringExtra("current_user_id"));

		// a video link opens the video screen from the app's page, not from another site's
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://shop.other.example/app.html", null);
		call(view, "videoOnAndroid", "http://shop.other.example/video.html", "视频");
		assertNull(shadowOf(web).getNextStartedActivity());
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://localhost:8090/wx/topic.html", null);
		call(view, "videoOnAndroid", "http://localhost:8090/wx/topic.html", "视频");
		assertEquals(WebViewVideoAct.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
	}

	/** a new start of the app, as far as the notices it posts */
	static Notification startNotice() throws Exception {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		AppTestSupport.newProcess();
		Robolectric.buildActivity(MainAct2.class).setup();
		AppTestSupport.idle(300);
		return shadowOf(nm).getNotification(2);
	}

	@Test
	public void pushTurnedOffInTheSettingsMakesTheNextStartNotifyUntilItIsTurnedOn() throws Exception {
		login("13800000001", "123456");
		assertNull("push on", startNotice());
		AppTestSupport.newProcess();
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radioBut_my)).setChecked(true);
		until(() -> main.findViewById(R.id.user_settings) != null);
		main.findViewById(R.id.user_settings).performClick();
		UserSettingsAct settings = Robolectric.buildActivity(UserSettingsAct.class, opened(UserSettingsAct.class)).setup().get();
		CheckBox push = (CheckBox) settings.findViewById(R.id.settings_push);
		assertTrue(push.isChecked());
		push.performClick();
		assertTrue(JPushInterface.isPushStopped(app()));

		Notification notification = startNotice();
		assertEquals("获取最新消息，建议您开启通知提醒", notification.extras.getString(Notification.EXTRA_TEXT));
		appInFront(true);
		notification.contentIntent.send();
		settings = Robolectric.buildActivity(UserSettingsAct.class, opened(UserSettingsAct.class)).setup().get();
		push = (CheckBox) settings.findViewById(R.id.settings_push);
		assertFalse("shows push off", push.isChecked());
		push.performClick();
		assertFalse(JPushInterface.isPushStopped(app()));
		assertNull(startNotice());
	}

	@Test
	public void theMyTabListsTheThirdPartyServices() throws Exception {
		login("13800000001", "123456");
		AppTestSupport.newProcess();
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		((RadioButton) main.findViewById(R.id.main_radioBut_my)).setChecked(true);
		until(() -> main.findViewById(R.id.gridview_third_service) != null
				&& ((GridView) main.findViewById(R.id.gridview_third_service)).getAdapter().getCount() > 0);
		assertEquals(2, ((GridView) main.findViewById(R.id.gridview_third_service)).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.thirdServiceLayout).getVisibility());
	}

	@Test
	public void aRechargePageDownloadsTheAppItOffersWithAProgressNotification() throws Exception {
		login("13800000001", "123456");
		Intent intent = new Intent(app(), WebView_RechargeAct.class).putExtra("url", "http://localhost:8090/wx/topic.html")
				.putExtra("from", "recharge").putExtra("barname", "第三方支付");
		WebView_RechargeAct page = Robolectric.buildActivity(WebView_RechargeAct.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(R.id.video_webview);
		assertEquals("http://localhost:8090/wx/topic.html", shadowOf(view).getLastLoadedUrl());
		// the page of another site that a link went on to gets no download
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://shop.other.example/app.html", null);
		call(view, "loadingUrl", "other", "http://shop.other.example/app.apk");
		assertNull(shadowOf(page).getNextStartedService());
		shadowOf(view).getWebViewClient().onPageStarted(view, "http://localhost:8090/wx/topic.html", null);
		call(view, "loadingUrl", "torsavel", "http://localhost:8090/wx/download/torsavel-1.0.apk");
		Intent download = shadowOf(page).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

		DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		until(() -> shadowOf(nm).getNotification(1) != null
				&& "下载完成".equals(shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
		File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "torsavel.apk");
		assertEquals(256 * 1024, apk.length());
	}
}
