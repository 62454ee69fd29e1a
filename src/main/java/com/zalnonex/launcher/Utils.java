/*
 * Static wrappers around the default SharedPreferences. Each setter opens an editor, writes one
 * typed value and applies it. Each getter returns the stored value or the given default. dpToPx
 * converts density-independent pixels with the display metrics.
 */
package com.zalnonex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.TypedValue;

/**
 * Reads and writes the app's default SharedPreferences, the store that the preference screens
 * write too.
 */
public class Utils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		// apply updates the in-memory store at once and writes to disk in the background, so a
		// getter called right after already sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getSharedPreferences(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void setSharedPreferencesBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getSharedPreferencesBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setSharedPreferencesFloat(Context context, String key, float value) {
		prefs(context).edit().putFloat(key, value).apply();
	}

	public static float getSharedPreferencesFloat(Context context, String key, float defValue) {
		return prefs(context).getFloat(key, defValue);
	}

	public static void deleteAllSharedPreferences(Context context) {
		prefs(context).edit().clear().apply();
	}

	public static int dpToPx(Resources resources, int dp) {
		// The cast truncates toward zero: 3 dp at density 1.5 gives 4.5, and the method returns 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}
}
