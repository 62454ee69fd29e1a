/*
 * Robolectric tests for the home screen's start path. Starting Launcher saves a default device
 * profile, and its settings button starts SettingsActivity2. A resume with the restart flag set
 * clears the flag, reloads the saved profile into the shared grid and recreates the activity. The
 * app model lists an activity registered with the shadow package manager.
 */
package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.zalnonex.launcher.PrefUtils;
import com.zalnonex.launcher.R;
import com.zalnonex.launcher.SettingsActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Uses the package's own MAIN/LAUNCHER intent, so the activity starts as the system would
	 * start it.
	 */
	private Intent launcherIntent() {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@Test
	public void startSavesProfileAndOpensSettings() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class, launcherIntent()).setup().get();

		// Once the activity has started, a profile is in storage, holding the default of five
		// hotseat icons.
		DeviceProfile saved = PrefUtils.loadDeviceProfile(context);
		assertNotNull(saved);
		assertEquals(5, saved.numHotseatIcons);

		launcher.findViewById(R.id.settings_button).performClick();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(SettingsActivity2.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void resumeAfterSettingsChangeClearsFlagAndReloads() {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, launcherIntent()).setup();
		DeviceProfile profile = PrefUtils.loadDeviceProfile(context);
		profile.numRows = 7;
		PrefUtils.saveDeviceProfile(context, profile);
		PrefUtils.setRestart(context, true);

		Launcher before = controller.get();
		// Pausing and resuming reaches onResume's restart branch. Idling the main looper then runs
		// any main-thread work queued by the recreation before the checks.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(PrefUtils.needRestart(context));
		assertEquals(7f, LauncherAppState.getInstance().getDynamicGrid().getDeviceProfile().numRows, 0f);
		// A different instance from the controller shows that recreate() replaced the activity.
		assertNotSame(before, controller.get());
	}

	@Test
	public void appListHoldsInstalledApp() {
		ComponentName other = new ComponentName("org.example.notes", "org.example.notes.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(other, filter);

		ArrayList<AppInfo> apps = LauncherAppState.getInstance().getModel().getBgAllAppListClone();
		boolean found = false;
		for (AppInfo app : apps) {
			found |= app.getComponentName().equals(other);
			// Every listed icon must be the launcher icon size wide, not only the icon of the
			// added app.
			assertEquals(context.getResources().getDimensionPixelSize(R.dimen.app_icon_size), app.getIcon().getWidth());
		}
		assertTrue(found);
	}
}
