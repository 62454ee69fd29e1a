/*
 * Robolectric test of hiding apps. It registers two extra launcher activities, taps rows to hide
 * two and unhide one, then checks the stored list, the restart flag and the ticks shown by a newly
 * opened activity.
 */
package com.zalnonex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HideAppsActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Registers packageName.Main with a MAIN/LAUNCHER filter, so the model's query returns it.
	 */
	private void install(String packageName) {
		ComponentName app = new ComponentName(packageName, packageName + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	private ListView open() {
		HideAppsActivity activity = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
		return (ListView) activity.findViewById(R.id.listView_all_apps);
	}

	private void tap(ListView list, int position) {
		// The adapter builds a fresh row for the click. In multiple-choice mode the ListView
		// toggles that position's check before it calls the activity's listener.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void hidingTwoAndUnhidingOneStoresTheOther() {
		install("org.example.notes");
		install("org.example.maps");
		ListView list = open();
		List<String> names = new ArrayList<String>();
		for (AppInfo app : LauncherAppState.getInstance().getModel().getBgAllAppListClone()) {
			names.add(app.getComponentName().flattenToString());
		}
		// Three rows: the two added apps plus one activity already present. names holds the
		// model's order, which the list shares.
		assertEquals(3, list.getCount());

		// Tapping row 1, then row 2, then row 1 again leaves only row 2 ticked, so only its name
		// should be stored.
		tap(list, 1);
		tap(list, 2);
		tap(list, 1);

		assertEquals(Collections.singletonList(names.get(2)), PrefUtils.getHideApps(context));
		assertTrue(PrefUtils.needRestart(context));
		ListView reopened = open();
		assertTrue(reopened.isItemChecked(2));
		assertEquals(1, reopened.getCheckedItemCount());
	}
}
