package com.torsavel.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.torsavel.AppTestSupport;
import com.torsavel.MyActivity;
import com.torsavel.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers of the goods, cart and record tests: a logged-in user, the next screen, texts. */
final class ShopTestSupport {

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** logs in through the app's own request, as the login screen does, with an empty cart */
	static void login(String mobile, String password) throws InterruptedException {
		app().getPreferences().edit().putString("cart_json", "[]").commit();
		MyActivity screen = Robolectric.buildActivity(MyActivity.class).setup().get();
		app().getProtocol().requestUserInfoLogin(screen, true, "login", mobile, password, null);
		AppTestSupport.idle(800);
	}

	/** the screen that activity started, built from its intent */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", started " + (intent == null ? null : intent.getComponent()));
		}
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		AppTestSupport.idle(1000);
		return screen;
	}

	/** a list's own items, without the loading header and footer of a pull-to-refresh list */
	static Adapter items(AdapterView<?> list) {
		Adapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** the view of a list's own item */
	static View item(AdapterView<?> list, int position) {
		return items(list).getView(position, null, list);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** all texts under a view, joined */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
