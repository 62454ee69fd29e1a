/*
 * Robolectric tests for PrefUtils against the default SharedPreferences. Getters read string and
 * boolean values stored under the screens' resource keys, and they fall back to defaults when a
 * key is absent or its text does not parse. A malformed device profile loads as null, and the
 * hidden-app list round-trips.
 */
package com.zalnonex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/** Stores a value as a preference screen does, under its resource key. */
	private void screenStores(int keyId, String value) {
		// The value is stored as text, so the getters must parse numbers and flags such as "9" and
		// "true".
		prefs.edit().putString(context.getString(keyId), value).apply();
	}

	@Test
	public void gettersReadWhatScreensStored() {
		screenStores(R.string.pref_desktop_margin_width_key, "9");
		screenStores(R.string.pref_desktop_search_bar_ani_key, "true");
		screenStores(R.string.pref_desktop_search_bar_thick_key, "64");
		screenStores(R.string.pref_theme_provider_key, "icon_editor");
		screenStores(R.string.pref_desktop_transition_effect_key, "Cube");
		// The landscape flag is stored as a real boolean, unlike the text values above.
		prefs.edit().putBoolean(context.getString(R.string.pref_advance_landscape_mode_key), true).apply();
		PrefUtils.setSwipeLeftEnabled(context, false);

		assertEquals(9, PrefUtils.getDesktopWidthMargin(context));
		assertTrue(PrefUtils.getDesktopSearchBarAnimation(context));
		assertEquals(64, PrefUtils.getDesktopSearchBarThickness(context));
		assertEquals("icon_editor", PrefUtils.getIconThemeProvider(context));
		assertEquals("Cube", PrefUtils.getDesktopTransition(context));
		assertTrue(PrefUtils.getLandscapeEnabled(context));
		assertFalse(PrefUtils.getSwipeLeftEnabled(context));
	}

	@Test
	public void gettersFallBackWhenAbsentOrUnparseable() {
		assertEquals(6, PrefUtils.getDesktopWidthMargin(context));
		assertEquals(48, PrefUtils.getDesktopSearchBarThickness(context));
		assertEquals("icon_pack", PrefUtils.getIconThemeProvider(context));
		assertEquals(1.0f, PrefUtils.getIconScaleFactor(context), 0f);
		assertEquals("iconmask1", PrefUtils.getIconMaskName(context));
		assertTrue(PrefUtils.getSwipeLeftEnabled(context));

		screenStores(R.string.pref_desktop_margin_height_key, "wide");
		screenStores(R.string.pref_desktop_search_bar_thick_key, "thick");
		screenStores(R.string.pref_desktop_default_homescreen_key, "");
		assertEquals(6, PrefUtils.getDesktopHeightMargin(context));
		// Unparseable text gives 6 here, not the absent-key default of 48 checked above, so a
		// parse failure and a missing key take different fallbacks.
		assertEquals(6, PrefUtils.getDesktopSearchBarThickness(context));
		// An empty string is expected to give homescreen 0.
		assertEquals(0, PrefUtils.getDefaultHomescreen(context));
		Utils.setSharedPreferences(context, "deviceProfile", "{numRows:");
		// Truncated JSON loads as null, which is the case in which DynamicGrid saves a fresh
		// default profile.
		assertEquals(null, PrefUtils.loadDeviceProfile(context));
	}

	@Test
	public void hideAppsRoundTrip() {
		// With nothing stored, the list holds one empty string, which HideAppsActivity removes
		// before use.
		assertEquals(Collections.singletonList(""), PrefUtils.getHideApps(context));

		PrefUtils.setHideApps(context, Arrays.asList("a/.Main", "b/.Main"));
		assertEquals(Arrays.asList("a/.Main", "b/.Main"), PrefUtils.getHideApps(context));
	}
}
