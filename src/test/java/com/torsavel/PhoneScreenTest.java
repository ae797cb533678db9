package com.torsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsavel.act.ext.ExtRechargeAct;
import com.torsavel.act.goods.GoodsDetailAct2;
import com.torsavel.act.main.LoginingAct;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.PilotAct;
import com.torsavel.act.main.SearchAct;
import com.torsavel.act.main.WebViewVideoAct;
import com.torsavel.act.main.activity.MainCartActivity;
import com.torsavel.act.main.activity.SecondTabAllGoodsAct;
import com.torsavel.act.record.RecordAct;
import com.torsavel.act.user.UserForgetPasswordAct;
import com.torsavel.act.user.UserLoginAct;
import com.torsavel.act.user.UserRegisterAct;
import com.torsavel.act.user.UserSettingsAct;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.app.AppServer;

/**
 * The way in from the start on a phone of 360 by 740 dp, drawn with native graphics: on each screen every shown
 * control has a size, a word or picture, lies in the window or a scroller, and a touch at its centre reaches it; no
 * text lies on another.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenTest {

	private static AppServer server;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start(8090);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void eachScreenFromTheStartCanBeUsedByTouch() throws Exception {
		AppTestSupport.newProcess();
		LoginingAct splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		usable(splash);
		AppTestSupport.tap(splash.findViewById(R.id.mydk_lay_close));
		PilotAct guide = next(splash, PilotAct.class);
		AppTestSupport.tap(guide.findViewById(R.id.guide_startbtn));
		MainAct2 main = main(guide);
		usable(main);
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_products));
		usable(main);
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_msg));
		usable(main);
		AppTestSupport.tap(main.findViewById(R.id.main_radioBut_my));
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		UserLoginAct login = next(main, UserLoginAct.class);
		AppTestSupport.tap(login.findViewById(R.id.actionbar_tv_right));
		next(login, UserRegisterAct.class);
		AppTestSupport.tap(login.findViewById(R.id.login_tv_forget));
		next(login, UserForgetPasswordAct.class);
		((EditText) login.findViewById(R.id.login_et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("123456");
		AppTestSupport.tap(login.findViewById(R.id.login_btn));
		AppTestSupport.idle(800);
		assertTrue(login.isFinishing());
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		AppTestSupport.idle(1500);
		usable(main);
		AppTestSupport.tap(main.findViewById(R.id.user_settings));
		next(main, UserSettingsAct.class);
		AppTestSupport.tap(((ViewGroup) main.findViewById(R.id.gridview)).getChildAt(0));
		next(main, ExtRechargeAct.class);
		AppTestSupport.tap(((ViewGroup) main.findViewById(R.id.gridview)).getChildAt(1));
		next(main, RecordAct.class);
		AppTestSupport.tap(main.findViewById(R.id.main_zhuanButton));
		next(main, WebViewVideoAct.class);

		// the home tab's walk on a later start, with no tab change after it: its banner turns every 5 s, and a turn
		// still on its way when the tab is left fails the tab
		AppTestSupport.newProcess();
		splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		AppTestSupport.tap(splash.findViewById(R.id.mydk_lay_close));
		main = main(splash);
		AppTestSupport.tap(main.findViewById(R.id.search_layout));
		next(main, SearchAct.class);
		GridView menu = (GridView) ((ViewGroup) main.findViewById(R.id.menuViewPager)).getChildAt(0);
		AppTestSupport.tap(menu.getChildAt(0));
		SecondTabAllGoodsAct tenYuan = next(main, SecondTabAllGoodsAct.class);
		AppTestSupport.tap(((ViewGroup) tenYuan.findViewById(R.id.all_goods_list)).getChildAt(0));
		GoodsDetailAct2 goods = next(tenYuan, GoodsDetailAct2.class);
		AppTestSupport.tap(goods.findViewById(R.id.goods_detail_open_buyCartLayout));
		next(goods, MainCartActivity.class);
	}

	/** the main screen that one started, with what the start opened besides (its notices) set aside */
	static MainAct2 main(Activity from) throws InterruptedException {
		MainAct2 main = next(from, MainAct2.class);
		AppTestSupport.idle(1500);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// its notices
		}
		return main;
	}

	/** the screen that one started, built and checked */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		AppTestSupport.idle(500);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		AppTestSupport.idle(1000);
		usable(screen);
		return screen;
	}

	static void usable(Activity screen) {
		View root = screen.getWindow().getDecorView();
		List<String> faults = new ArrayList<>();
		List<TextView> texts = new ArrayList<>();
		check(root, root, faults, texts);
		for (int i = 0; i < texts.size(); i++) {
			for (int j = i + 1; j < texts.size(); j++) {
				Rect a = new Rect();
				Rect b = new Rect();
				if (texts.get(i).getGlobalVisibleRect(a) && texts.get(j).getGlobalVisibleRect(b) && a.intersect(b) && !related(texts.get(i), texts.get(j))) {
					faults.add(name(texts.get(j)) + " lies on " + name(texts.get(i)));
				}
			}
		}
		assertTrue(screen.getClass().getSimpleName() + ": " + faults, faults.isEmpty());
	}

	private static void check(View root, View view, List<String> faults, List<TextView> texts) {
		if (view.getVisibility() != View.VISIBLE || loader(view)) {
			return; // hidden, or the pull-to-refresh header and footer, which the list shows itself
		}
		boolean control = view.isClickable() && view.isEnabled() && !(view instanceof AbsListView || view instanceof ScrollView)
				|| view instanceof EditText || view.getParent() instanceof AdapterView;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add((TextView) view);
		}
		Rect shown = new Rect();
		if (control && !(view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null))
				&& !(view instanceof ImageView && ((ImageView) view).getDrawable() != null) && view.getBackground() == null
				&& !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
			faults.add("no word or picture: " + name(view));
		} else if (control && (view.getWidth() == 0 || view.getHeight() == 0)) {
			faults.add("0 px: " + name(view));
		} else if (control && !view.getGlobalVisibleRect(shown)) {
			if (!scrolled(view)) {
				faults.add("off the screen: " + name(view));
			}
		} else if (control && !related(hit(root, shown.centerX(), shown.centerY()), view)) {
			faults.add(name(view) + " covered by " + name(hit(root, shown.centerX(), shown.centerY())));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				check(root, ((ViewGroup) view).getChildAt(i), faults, texts);
			}
		}
	}

	/** a list row that holds the pull-to-refresh header or footer */
	private static boolean loader(View view) {
		return view.getParent() instanceof AdapterView && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
				&& ((ViewGroup) view).getChildAt(0).getClass().getSimpleName().endsWith("LoadingLayout");
	}

	/** what a touch at that point of the window goes to: the topmost shown view there that takes touches */
	private static View hit(View view, int x, int y) {
		if (view.getVisibility() != View.VISIBLE || !contains(view, x, y)) {
			return null;
		}
		if (view instanceof ViewGroup) {
			for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
				View child = ((ViewGroup) view).getChildAt(i);
				View target = hit(child, x, y);
				if (target != null || view instanceof AdapterView && child.getVisibility() == View.VISIBLE && contains(child, x, y)) {
					return target != null ? target : child; // a row: the list takes its touch
				}
			}
		}
		return view.isClickable() || view instanceof AbsListView || view instanceof ScrollView ? view : null;
	}

	private static boolean contains(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return x >= at[0] && y >= at[1] && x < at[0] + view.getWidth() && y < at[1] + view.getHeight();
	}

	private static boolean related(View a, View b) {
		return a == null || a == b || ancestor(a, b) || ancestor(b, a);
	}

	private static boolean ancestor(View of, View view) {
		for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			if (p == of) {
				return true;
			}
		}
		return false;
	}

	/** a scroller round it can still move, or it is on a page the pager turns to: a finger can bring it into sight */
	private static boolean scrolled(View view) {
		View child = view;
		for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
			View scroller = (View) p;
			if (scroller instanceof ViewPager ? child.getLeft() != scroller.getScrollX()
					: scroller.canScrollVertically(1) || scroller.canScrollVertically(-1) || scroller.canScrollHorizontally(1) || scroller.canScrollHorizontally(-1)) {
				return true;
			}
			child = scroller;
		}
		return false;
	}

	private static String name(View view) {
		try {
			return view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException noName) {
			return view.getClass().getSimpleName() + " " + view;
		}
	}
}
