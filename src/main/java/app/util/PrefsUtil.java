/*
 * Static helpers that read and write the default shared preferences through SopApplication's
 * context, so SopApplication.onCreate must have run first.
 */
package app.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.sopcast.android.SopApplication;

public class PrefsUtil {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(SopApplication.getContext());
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so a read made right afterwards sees the new value.
		prefs().edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}
}
