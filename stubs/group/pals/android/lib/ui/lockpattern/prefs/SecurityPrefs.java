/*
 * Stand-in for the Lock Pattern library's SecurityPrefs (group.pals.android.lib.ui.lockpattern),
 * which no registry serves: the saved pattern in the app's shared preferences (null clears it).
 */
package group.pals.android.lib.ui.lockpattern.prefs;

import android.content.Context;

public class SecurityPrefs {

	private static final String PREFS = "lockpattern_security";
	private static final String KEY_PATTERN = "pattern";

	public static void setPattern(Context context, char[] pattern) {
		if (pattern == null) {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PATTERN).commit();
		} else {
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATTERN, new String(pattern)).commit();
		}
	}
}
