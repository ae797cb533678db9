package com.torsavel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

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
}
