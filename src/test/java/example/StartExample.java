package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torsavel.MyApplication;
import com.torsavel.R;
import com.torsavel.act.main.LoginingAct;
import com.torsavel.act.main.MainAct2;
import com.torsavel.act.main.PilotAct;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.app.AppServer;

/**
 * The start, with Robolectric as the host: the app's stand-in server, then LoginingAct and the screens it leads to,
 * printing what each shows. Run: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static void show(Activity activity, String what) {
		StringBuilder out = new StringBuilder();
		texts(activity.getWindow().getDecorView(), out);
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + what + "):" + out);
	}

	static Intent splash(String when) throws InterruptedException {
		LoginingAct splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		show(splash, when + ", 5 s countdown");
		idle(5500);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void start() throws Exception {
		AppServer server = AppServer.start(8090);
		try {
			Intent next = splash("first start");
			PilotAct guide = Robolectric.buildActivity(PilotAct.class, next).setup().get();
			show(guide, "guide on the first install");
			guide.findViewById(R.id.guide_startbtn).performClick();
			idle(100);
			MainAct2 main = Robolectric.buildActivity(MainAct2.class, shadowOf(guide).getNextStartedActivity()).setup().get();
			idle(3000);
			Intent opened = shadowOf(main).getNextStartedActivity();
			show(main, "home tab" + (opened == null ? "" : ", opened " + opened.getComponent().getShortClassName()));
			for (int tab : new int[] { R.id.main_radioBut_products, R.id.main_radioBut_msg, R.id.main_radioBut_my }) {
				((RadioButton) main.findViewById(tab)).setChecked(true);
				idle(1500);
				Intent started = shadowOf(main).getNextStartedActivity();
				show(main, main.getResources().getResourceEntryName(tab)
						+ (started == null ? "" : ", opened " + started.getComponent().getShortClassName()));
			}
			main.finish();
			MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
			System.out.println("== next start: start page kept = " + app.getPreferences().getString("startpage", ""));
			next = splash("later start");
			System.out.println("== the splash leads to " + next.getComponent().getShortClassName());
		} finally {
			server.stop();
		}
	}
}
