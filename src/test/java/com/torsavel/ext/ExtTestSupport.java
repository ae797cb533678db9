package com.torsavel.ext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsavel.AppTestSupport;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the partner, commission, score and recharge tests: the logged-in user, the rows a list shows. */
final class ExtTestSupport {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** logs in through the app's own login request, as MainAct2 does with the stored account */
	static void login(String mobile, String password) throws InterruptedException {
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		app().setUseInfoVo(null);
		app().getProtocol().requestUserInfoLogin(screen, true, "login", mobile, password, null);
		until(() -> app().getUseInfoVo() != null);
	}

	/** runs the main looper until the condition holds (the network threads answer in their own time), at most 10 s */
	static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			AppTestSupport.idle(100);
		}
	}

	/** the user as the server has him now, through the app's refresh request */
	static void refresh() throws InterruptedException {
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		app().setProtocolContent("user_info.do", null);
		app().getProtocol().requestUserInfoLogin(screen, true, "refresh", null, null, null);
		until(() -> app().getProtocolContent("user_info.do") != null);
	}

	private static final StringBuffer LOG = new StringBuffer();
	private static PrintStream out;

	/** keeps what the stand-in server prints (the mobile codes it "sends"), until releaseLog() */
	static void captureLog() {
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				out.write(b);
				LOG.append((char) b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				out.write(b, off, len);
				LOG.append(new String(b, off, len, StandardCharsets.UTF_8));
			}
		}, true, StandardCharsets.UTF_8));
	}

	static void releaseLog() {
		System.setOut(out);
		LOG.setLength(0);
	}

	static void clearLog() {
		LOG.setLength(0);
	}

	/** the last SMS code the server sent to the phone since clearLog() */
	static String code(String phone) {
		Matcher m = Pattern.compile("SMS to " + phone + " .*code (\\d{6})").matcher(LOG);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** the list's rows without the pull-to-refresh header and footer */
	static ListAdapter rows(View list) {
		ListView view = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		ListAdapter adapter = view.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** the visible texts of a row, or of a screen's view */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	static String row(View list, int position) {
		ListView parent = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		return texts(rows(list).getView(position, null, parent));
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
