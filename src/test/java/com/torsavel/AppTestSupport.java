package com.torsavel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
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
				page.performItemClick(page.getChildAt(i), i, i);
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}
}
