package com.torsavel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torsavel.AppTestSupport;
import com.torsavel.GlobalConfig;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;
import com.torsavel.R;
import com.torsavel.act.main.MainAct2;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.app.AppServer;

/**
 * For the user tests: the app's stand-in server in-process and its log, where the codes it "sends" (SMS, voice call,
 * the picture captcha) are read as a user reads his phone; port 8090 as GlobalConfig has it, or -Dapp.port=N (beside a
 * server already on 8090) with GlobalConfig's API address pointed there. And the steps of a user on the screens.
 */
final class UserTests {

	private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private static PrintStream out;

	static AppServer startServer() {
		int port = Integer.getInteger("app.port", 8090);
		GlobalConfig.HTTP_HOST_PROJECT = "http://" + GlobalConfig.HOSTS + ":" + port + "/yungou";
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				log.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				log.write(b, off, len);
			}
		}, true));
		return AppServer.start(port);
	}

	static void stopServer(AppServer server) {
		server.stop();
		System.setOut(out);
	}

	/** the last code the log shows after what (e.g. "SMS to 13800000001 (register)", "picture captcha") */
	static String code(String what) {
		Matcher m = Pattern.compile(Pattern.quote(what) + "\\D*(\\d+)").matcher(log.toString());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		if (code == null) {
			throw new AssertionError("no code in the server's log for " + what);
		}
		return code;
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** the screen that activity started, built */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		AppTestSupport.idle(800);
		return screen;
	}

	static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void click(Activity screen, int id) throws InterruptedException {
		AppTestSupport.tap(screen.findViewById(id));
		AppTestSupport.idle(800);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** a code other than the one the log shows last for what: a wrong one */
	static String wrongCode(String what) {
		String code = code(what);
		return code.replace(code.charAt(0), code.charAt(0) == '1' ? '2' : '1');
	}

	/** a new start of the app with the user logged in, on the my tab */
	static MainAct2 myTab(String user, String password) throws Exception {
		AppTestSupport.newProcess();
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		app().getProtocol().requestUserInfoLogin(screen, true, "login", user, password, (isSucc, code) -> true);
		AppTestSupport.idle(800);
		MainAct2 main = Robolectric.buildActivity(MainAct2.class).setup().get();
		AppTestSupport.idle(1500);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// what the start opened besides (its notices)
		}
		((RadioButton) main.findViewById(R.id.main_radioBut_my)).setChecked(true);
		AppTestSupport.idle(1000);
		return main;
	}
}
