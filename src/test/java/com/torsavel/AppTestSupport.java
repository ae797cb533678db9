package com.torsavel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.torsavel.act.main.MainAct2;
import com.torsavel.bean.HomeMenuBean;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: run the main looper, and forget the tab fragments the app keeps once per process. */
public final class AppTestSupport {

	public static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(40); // real time for the network threads, also on a slow machine
		}
	}

	/**
	 * A finger's tap: scrolled into sight if a scroller holds it, then a touch at the centre of its shown part given to
	 * its window, as a device delivers it; a control that is covered, has no size or is disabled never gets it.
	 */
	public static void tap(View control) {
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		if (!control.getGlobalVisibleRect(shown)) {
			control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("a finger can't reach " + control + ": nothing of it is shown", control.isShown() && control.getGlobalVisibleRect(shown));
		View window = control.getRootView();
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent touch = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
			window.dispatchTouchEvent(touch);
			touch.recycle();
		}
		// a list item's click comes once its pressed state has shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
	}

	/** a finger pulling a pull-to-refresh view that shows its top down from its centre by 360 px, then letting go */
	public static void pull(View view) {
		pull(view, 40);
	}

	/** the same pull by 9 steps of the given px, up where they are negative, as at the end of a list */
	public static void pull(View view, int px) {
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		assertTrue("a finger can't reach " + view, view.isShown() && view.getGlobalVisibleRect(shown));
		View window = view.getRootView();
		long now = SystemClock.uptimeMillis();
		for (int step = 0; step <= 10; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent touch = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY() + Math.min(step, 9) * px, 0);
			window.dispatchTouchEvent(touch);
			touch.recycle();
		}
	}

	/** the screen stopped in the background, its process ended, and the system making it again from what it saved */
	public static <T extends Activity> T restored(Class<T> screen, Intent intent) {
		Bundle saved = new Bundle();
		Robolectric.buildActivity(screen, intent).setup().saveInstanceState(saved).pause().stop().destroy();
		return Robolectric.buildActivity(screen, intent).setup(saved).get();
	}

	/** MainAct2's tabs are process-wide singletons; each test starts a new MainAct2 as a new process would. */
	public static void newProcess() throws Exception {
		for (String tab : new String[] { "MainIntroFragment3", "MainAllGoodsFragmentNew3", "MainMessageFragment", "MainUserFragment" }) {
			Field field = Class.forName("com.torsavel.act.main." + tab).getDeclaredField("fragment");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** a new start's home tab: the menu with that title tapped; what it started, checked against the manifest as a device does */
	public static Intent homeMenu(String title) throws Exception {
		newProcess();
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		idle(2500);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened besides (its notices)
		}
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GridView page = (GridView) ((ViewPager) main.findViewById(R.id.menuViewPager)).getChildAt(0);
		for (int i = 0; i < page.getAdapter().getCount(); i++) {
			if (title.equals(((HomeMenuBean) page.getAdapter().getItem(i)).getMenu_title())) {
				tap(page.getChildAt(i));
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}
}
