package com.torsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.torsavel.act.main.LoginingAct;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.MainAllGoodsFragmentNew3;
import com.torsavel.act.main.MainIntroFragment3;
import com.torsavel.act.main.MainMessageFragment;
import com.torsavel.act.main.PilotAct;
import com.torsavel.act.user.UserLoginAct;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.app.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start(8090);
	}

	@org.junit.Before
	public void newProcess() throws Exception {
		AppTestSupport.newProcess();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	static Intent splashTo(boolean skip) throws InterruptedException {
		LoginingAct splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		if (skip) {
			AppTestSupport.tap(splash.findViewById(R.id.mydk_lay_close));
		} else {
			AppTestSupport.idle(5500);
		}
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void firstStartGoesThroughTheGuide() throws Exception {
		Intent next = splashTo(false);
		assertEquals(PilotAct.class.getName(), next.getComponent().getClassName());
		PilotAct guide = Robolectric.buildActivity(PilotAct.class, next).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.mviewpaper);
		assertEquals(GlobalConfig.welcome_img.length, pages.getAdapter().getCount());
		AppTestSupport.tap(guide.findViewById(R.id.guide_startbtn));
		AppTestSupport.idle(100);
		assertEquals(MainAct2.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartOpensTheMainScreenWithItsTabs() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.getPreferences().edit().putInt("yg_first_install", 1).commit();
		Intent next = splashTo(true);
		assertEquals(MainAct2.class.getName(), next.getComponent().getClassName());
		MainAct2 main = Robolectric.buildActivity(MainAct2.class, next).setup().get();
		AppTestSupport.idle(2000);
		assertTrue(current(main) instanceof MainIntroFragment3);
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_products));
		AppTestSupport.idle(500);
		assertTrue(current(main) instanceof MainAllGoodsFragmentNew3);
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_msg));
		AppTestSupport.idle(500);
		assertTrue(current(main) instanceof MainMessageFragment);
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_my));
		AppTestSupport.idle(500);
		assertEquals("not logged in: the my tab asks for a login", UserLoginAct.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		String startPage = app.getPreferences().getString("startpage", "");
		assertTrue("the start page the server gave is kept for the next splash", new java.io.File(startPage).isFile());
		LoginingAct splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		assertTrue(splash.findViewById(R.id.mydk_lay_top).hasOnClickListeners());
	}

	static Fragment current(MainAct2 main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.mainFrameLayout);
	}
}
