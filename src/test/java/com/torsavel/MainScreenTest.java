package com.torsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.MainDiscoverAct;
import com.torsavel.act.main.SearchAct;
import com.torsavel.act.main.WebViewTopicAct;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.main.activity.EventDialog;
import com.torsavel.act.main.activity.RedPacketDialog;
import com.torsavel.act.main.activity.SearchGoodsActivity;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
import com.torsavel.bean.Code;
import com.torsavel.bean.enums.ResultListenerCodeEnum;
import com.torsavel.util.UpdateManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	static String started(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static MainAct2 main() throws Exception {
		AppTestSupport.newProcess();
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		AppTestSupport.idle(2500);
		return main;
	}

	@Test
	public void mainScreenLogsInWithTheStoredAccountAndRunsItsStartUpWork() throws Exception {
		app().getPreferences().edit().putString("username", "13800000001").putString("password", "123456").commit();
		MainAct2 main = main();
		assertEquals("10001", app().getUseInfoVo().getUserId());
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		assertNotNull("token polling is scheduled", shadowOf(alarms).getNextScheduledAlarm());
		assertEquals("91", Code.speedGoodsCid);
		assertEquals(EventDialog.class.getName(), started(main));

		AppTestSupport.tap(main.findViewById(R.id.main_zhuanButton));
		AppTestSupport.idle(1000);
		Intent earn = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewVideoAct.class.getName(), earn.getComponent().getClassName());
		assertEquals("earn", earn.getStringExtra("marker"));

		MainAct2.myHandler.sendEmptyMessage(2424);
		AppTestSupport.idle(100);
		assertEquals(RedPacketDialog.class.getName(), started(main));
	}

	@Test
	public void homeMenuLinkOpensItsScreen() throws Exception {
		MainAct2 main = main();
		started(main);
		ViewPager menus = (ViewPager) main.findViewById(R.id.menuViewPager);
		GridView page = (GridView) menus.getChildAt(0);
		assertTrue(page.getAdapter().getCount() > 0);
		AppTestSupport.tap(page.getChildAt(0));
		assertEquals(SecondTabAllGoodsAct.class.getName(), started(main));
		AppTestSupport.tap(main.findViewById(R.id.search_layout));
		assertEquals(SearchAct.class.getName(), started(main));
		assertEquals(MainDiscoverAct.class.getName(), resolved(AppTestSupport.homeMenu("发现")));
	}

	@Test
	public void theHomeEventIsLaidOutItsPictureOpensItsPageAndItsCloseFinishesIt() throws Exception {
		MainAct2 main = main();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDialog.class.getName(), opened.getComponent().getClassName());
		EventDialog event = Robolectric.buildActivity(EventDialog.class, opened).setup().get();
		AppTestSupport.tap(event.findViewById(R.id.activity_home_event_img));
		assertEquals(WebViewVideoAct.class.getName(), started(event));
		AppTestSupport.tap(event.findViewById(R.id.activity_home_event_close));
		assertTrue(event.isFinishing());
	}

	/** the screen a device opens for an intent */
	public static String resolved(Intent intent) {
		assertNotNull("nothing opened", intent);
		return app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	static SearchGoodsActivity search(String keyword) throws InterruptedException {
		SearchAct search = Robolectric.buildActivity(SearchAct.class).setup().get();
		((EditText) search.findViewById(R.id.search_top_keywords)).setText(keyword);
		search.findViewById(R.id.search_top_go).performClick();
		SearchGoodsActivity result = Robolectric.buildActivity(SearchGoodsActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		AppTestSupport.idle(1500);
		return result;
	}

	@Test
	public void searchListsTheGoodsWithThatTitleOrShowsTheEmptyState() throws Exception {
		AdapterView<?> found = (AdapterView<?>) search("iPhone").findViewById(R.id.all_goods_list);
		assertEquals("the goods and the blank that fills its row", 2, found.getAdapter().getCount());
		AdapterView<?> none = (AdapterView<?>) search("拖拉机").findViewById(R.id.all_goods_list);
		assertEquals(0, none.getAdapter() == null ? 0 : none.getAdapter().getCount());
		assertEquals(View.VISIBLE, none.getEmptyView().getVisibility());
	}

	/** a request through MyHttpCache, answering what its listener got */
	static Boolean[] request(Context context) throws InterruptedException {
		final Boolean[] result = new Boolean[1];
		app().getProtocol().requestHomePageInfo(context, true, new MyHttpCache.ResultListener() {
			@Override
			public boolean OnResult(boolean isSucc, ResultListenerCodeEnum code) {
				result[0] = isSucc;
				return isSucc;
			}
		});
		AppTestSupport.idle(1000);
		return result;
	}

	@Test
	public void staleLoginIsDroppedAndTheMainScreenShown() throws Exception {
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		app().getProtocol().requestUserInfoLogin(screen, true, "login", "13800000001", "123456", null);
		AppTestSupport.idle(1000);
		assertNotNull(app().getUseInfoVo());
		server.logOut("10001");
		assertEquals(Boolean.FALSE, request(screen)[0]);
		assertNull(app().getUseInfoVo());
		Intent restart = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainAct2.class.getName(), restart.getComponent().getClassName());
	}

	@Test
	public void forcedUpdateShowsItsDialog() throws Exception {
		server.releaseVersion(2, true);
		try {
			MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
			new UpdateManager(screen).checkUpdateInfo("main");
			AppTestSupport.idle(1000);
			assertNotNull(ShadowDialog.getLatestDialog());
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.releaseVersion(1, false);
		}
	}

	@Test
	public void maintenanceOpensItsPage() throws Exception {
		server.setMaintenance("http://localhost:8090/wx/maintain.html");
		try {
			MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
			request(screen);
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(WebViewTopicAct.class.getName(), page.getComponent().getClassName());
		} finally {
			server.setMaintenance(null);
		}
	}

	@Test
	public void withoutNetworkTheRequestFailsWithItsMessage() throws Exception {
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(Boolean.FALSE, request(screen)[0]);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接异常"));
	}
}
