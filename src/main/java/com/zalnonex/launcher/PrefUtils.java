/*
 * Gives the launcher static getters and setters for its settings. Some go through Utils helpers
 * under literal keys such as "icon_scale" or "hideApps"; others read the default SharedPreferences
 * directly, with keys taken from string resources. Each getter supplies its own default. Several
 * values stored as strings are parsed into numbers or booleans, falling back to a fixed value when
 * parsing fails. The device profile and the hidden-app list are each encoded into a single string,
 * one as JSON and one as a comma-joined list.
 */
package com.zalnonex.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.launcher3.DeviceProfile;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PrefUtils {

	public static final String TAG = "PrefUtils";

	/**
	 * Gson serializes the profile's fields by reflection into JSON, stored under "deviceProfile";
	 * loadDeviceProfile reverses this.
	 */
	public static void saveDeviceProfile(Context context, DeviceProfile deviceProfile) {
		Gson gson = new Gson();
		String strProfile = gson.toJson(deviceProfile);
		Utils.setSharedPreferences(context, "deviceProfile", strProfile);
	}

	/**
	 * Returns null when nothing is stored, since Gson yields null for an empty string, or when the
	 * JSON fails to parse, because the exception is swallowed. Callers must handle null.
	 */
	public static DeviceProfile loadDeviceProfile(Context context) {
		DeviceProfile deviceProfile = null;
		String strProfile = Utils.getSharedPreferences(context, "deviceProfile", "");
		try {
			Gson gson = new Gson();
			deviceProfile = gson.fromJson(strProfile, DeviceProfile.class);
		} catch (Exception ex) {
		}
		return deviceProfile;
	}

	/**
	 * Set to true by the icon editor's Save before it starts Launcher; needRestart reads false
	 * when the flag was never written.
	 */
	public static void setRestart(Context context, boolean restart) {
		Utils.setSharedPreferencesBoolean(context, "restart", restart);
	}

	public static boolean needRestart(Context context) {
		return Utils.getSharedPreferencesBoolean(context, "restart", false);
	}

	public static boolean getSearchBarEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_desktop_show_search_bar_key), true);
	}

	/**
	 * The margin is stored as a string and parsed, so an absent key gives 6 and a non-numeric
	 * value such as "abc" also leaves 6.
	 */
	public static int getDesktopWidthMargin(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int ret = 6;
		try {
			ret = Integer.parseInt(prefs.getString(context.getString(R.string.pref_desktop_margin_width_key), "6"));
		} catch (Exception ex) {
		}
		return ret;
	}

	public static int getDesktopHeightMargin(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int ret = 6;
		try {
			ret = Integer.parseInt(prefs.getString(context.getString(R.string.pref_desktop_margin_height_key), "6"));
		} catch (Exception ex) {
		}
		return ret;
	}

	public static String getDesktopTransition(Context context) {
		return Utils.getSharedPreferences(context, context.getString(R.string.pref_desktop_transition_effect_key),
				"Standard");
	}

	/**
	 * Parsed from a string like the margins; both an absent key and an unparseable value give 0.
	 */
	public static int getDefaultHomescreen(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int ret = 0;
		try {
			ret = Integer.parseInt(prefs.getString(context.getString(R.string.pref_desktop_default_homescreen_key),
					"0"));
		} catch (Exception ex) {

		}
		return ret;
	}

	public static boolean getWallpaperScrollingEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_desktop_wallpaper_scolling_key), true);
	}

	/**
	 * Stored as a string, and parseBoolean never throws: only "true" in any letter case gives
	 * true. If the key holds a real boolean, getString throws ClassCastException, which is caught,
	 * giving false.
	 */
	public static boolean getDesktopSearchBarAnimation(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean ret = false;
		try {
			ret = Boolean.parseBoolean(prefs.getString(context.getString(R.string.pref_desktop_search_bar_ani_key),
					"false"));
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * An absent key yields "48", giving 48. A stored value that does not parse leaves the initial
	 * 6.
	 */
	public static int getDesktopSearchBarThickness(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		int ret = 6;
		try {
			ret = Integer.parseInt(prefs.getString(context.getString(R.string.pref_desktop_search_bar_thick_key), "48"));
		} catch (Exception ex) {

		}
		return ret;
	}

	/**
	 * The setter writes through Utils, while getSwipeLeftEnabled reads the default preferences
	 * under the same resource key, defaulting to true.
	 */
	public static void setSwipeLeftEnabled(Context context, boolean enable) {
		Utils.setSharedPreferencesBoolean(context, context.getString(R.string.pref_dektop_swipe_left_key), enable);
	}

	public static boolean getSwipeLeftEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_dektop_swipe_left_key), true);
	}

	/**
	 * Empty string when no component has been chosen.
	 */
	public static String getSwipeLeftComponentName(Context context) {
		return Utils.getSharedPreferences(context, "swipeLeftComponent", "");
	}

	public static void setSwipeLeftComponentName(Context context, String name) {
		Utils.setSharedPreferences(context, "swipeLeftComponent", name);
	}

	public static boolean getIconTextEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_desktop_show_icon_text_key), true);
	}

	public static String getHotSeatAllAppPosition(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_hotseat_allapp_icon_key), "middle");
	}

	public static boolean getScrollableFolderEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_folder_unlimited_key), false);
	}

	public static String getDrawerAnimation(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_drawer_animation_key), "zoom_in_out");
	}

	/**
	 * Each entry is followed by a comma, so ["a", "b"] is stored as "a,b," and an empty list as
	 * "".
	 */
	public static void setHideApps(Context context, List<String> hideArray) {
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < hideArray.size(); i++) {
			sBuilder.append(hideArray.get(i) + ",");
		}
		Utils.setSharedPreferences(context, "hideApps", sBuilder.toString());

	}

	/**
	 * split drops trailing empty strings, so "a,b," gives [a, b], but an empty stored value gives
	 * one empty element. The list is copied into a LinkedList because Arrays.asList is fixed-size,
	 * and callers can then add or remove entries.
	 */
	public static List<String> getHideApps(Context context) {
		String[] strArray = Utils.getSharedPreferences(context, "hideApps", "").split(",");
		List<String> hideArray = new LinkedList<String>(Arrays.asList(strArray));
		return hideArray;
	}

	public static boolean getFolderNameEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_folder_show_folder_name_key), true);
	}

	public static String getDrawerTransition(Context context) {
		return Utils.getSharedPreferences(context, context.getString(R.string.pref_drawer_transition_effect_key),
				"Stack");
	}

	/**
	 * Defaults to this launcher's own package name.
	 */
	public static String getIconThemePackage(Context context) {
		return Utils.getSharedPreferences(context, "iconpack", "com.zalnonex.launcher");
	}

	public static void setIconThemePackage(Context context, String packagename) {
		Utils.setSharedPreferences(context, "iconpack", packagename);
	}

	public static boolean getInvertIconMask(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_theme_icon_mask_key), false);
	}

	public static String getIconThemeProvider(Context context) {
		return Utils.getSharedPreferences(context, "pref_theme_provider_key", "icon_pack");
	}

	/**
	 * The default 1.0 corresponds to size seek-bar progress 50 in the icon editor.
	 */
	public static float getIconScaleFactor(Context context) {
		return Utils.getSharedPreferencesFloat(context, "icon_scale", 1.0f);
	}

	public static void setIconScaleFactor(Context context, float scalefactor) {
		Utils.setSharedPreferencesFloat(context, "icon_scale", scalefactor);
	}

	/**
	 * The default "iconmask1" is the first entry of the editor's mask names, which maps to gallery
	 * position 0.
	 */
	public static String getIconMaskName(Context context) {
		return Utils.getSharedPreferences(context, "icon_mask", "iconmask1");
	}

	public static void setIconMaskName(Context context, String mask_name) {
		Utils.setSharedPreferences(context, "icon_mask", mask_name);
	}

	public static boolean getHapticFeedback(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_advance_hapticfeedback_key), true);
	}

	public static boolean getLandscapeEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_advance_landscape_mode_key), false);
	}

	public static boolean getWidgetResizeEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_advance_resize_widget_key), true);
	}

	public static boolean getShowNotificationBarEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_advance_show_notification_bar_key), true);
	}

	public static boolean getShowAssistPopupEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context.getString(R.string.pref_advance_show_assist_popup_key), true);
	}

	/**
	 * Gesture actions are stored as strings and default to "do_nothing". Each gesture also has a
	 * component-name pair below, stored through Utils.
	 */
	public static String getGestureSwipeUp(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_gesture_swipe_up_key), "do_nothing");
	}

	public static String getGestureSwipeDown(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_gesture_swipe_down_key), "do_nothing");
	}

	public static String getGestureDoubleTap(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_gesture_double_tap_key), "do_nothing");
	}

	public static String getGesturePinchIn(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_gesture_pinch_in_key), "do_nothing");
	}

	public static String getGesturePinchOut(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.pref_gesture_pinch_out_key), "do_nothing");
	}

	/**
	 * Component name for the swipe-up gesture, under a literal key; it is empty when unset, like
	 * the other gesture component getters.
	 */
	public static String getGestureSwipeUpComponentName(Context context) {
		return Utils.getSharedPreferences(context, "gestureSwipeUpComponentName", "");
	}

	public static void setGestureSwipeUpComponentName(Context context, String value) {
		Utils.setSharedPreferences(context, "gestureSwipeUpComponentName", value);
	}

	public static String getGestureSwipeDownComponentName(Context context) {
		return Utils.getSharedPreferences(context, "gestureSwipeDownComponentName", "");
	}

	public static void setGestureSwipeDownComponentName(Context context, String value) {
		Utils.setSharedPreferences(context, "gestureSwipeDownComponentName", value);
	}

	public static String getGestureDoubleTapComponentName(Context context) {
		return Utils.getSharedPreferences(context, "gestureDoubleTapComponentName", "");
	}

	public static void setGestureDoubleTapComponentName(Context context, String value) {
		Utils.setSharedPreferences(context, "gestureDoubleTapComponentName", value);
	}

	public static String getGesturePinchInComponentName(Context context) {
		return Utils.getSharedPreferences(context, "gesturePinchInComponentName", "");
	}

	public static void setGesturePinchInComponentName(Context context, String value) {
		Utils.setSharedPreferences(context, "gesturePinchInComponentName", value);
	}

	public static String getGesturePinchOutComponentName(Context context) {
		return Utils.getSharedPreferences(context, "gesturePinchOutComponentName", "");
	}

	public static void setGesturePinchOutComponentName(Context context, String value) {
		Utils.setSharedPreferences(context, "gesturePinchOutComponentName", value);
	}

	/**
	 * Clears every value written through Utils. Each getter then returns its own default on the
	 * next read, and the default device profile is stored again, as the launcher's start does.
	 */
	public static void restoreDefaultSettings(Context context) {
		Utils.deleteAllSharedPreferences(context);
		saveDeviceProfile(context, new DeviceProfile());
	}

	@SuppressWarnings("unused")
	private static void initDefaultSettings(Context context, DeviceProfile deviceProfile) {
	}
}
