/*
 * Robolectric tests that drive the settings screens as a user would. Each page opens from its
 * header in an activity of its own, preferences are clicked through SettingsActivity2's static
 * fields, and the latest dialog is answered through its shadow. The tests then check the stored
 * preferences, the saved device profile, the restart flag and the started intents. The premium
 * flag decides which items are enabled.
 */
package com.zalnonex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.kcin.billing.PlayStoreHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivity2Test {

	/**
	 * Header positions in getHeaders; the page loop relies on them running from 0 to 7 without
	 * gaps.
	 */
	static final int DESKTOP = 0, DOCK = 1, DRAWER = 2, FOLDERS = 3, THEME = 4, GESTURE = 5, ADVANCED = 6, ABOUT = 7;

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// Resets the premium flag on the shared instance after every test, so a paid test cannot
		// enable items in the next one.
		PlayStoreHelper.getInstance().setPremiumForTest(false);
	}

	static SettingsActivity2 openList() {
		return Robolectric.buildActivity(SettingsActivity2.class).setup().get();
	}

	/** Opens page {@code index} as a phone does: the header's fragment in an activity of its own. */
	static SettingsActivity2 openPage(int index) {
		// The header list activity provides both the header and the intent it would build for a
		// single-pane page.
		SettingsActivity2 list = openList();
		PreferenceActivity.Header header = list.getHeaders().get(index);
		Intent page = list.onBuildStartFragmentIntent(header.fragment, header.fragmentArguments, 0, 0);
		return Robolectric.buildActivity(SettingsActivity2.class, page).setup().get();
	}

	static void click(Preference preference) {
		// Clicks with a null screen. Idling the main looper lets any dialog or posted work appear
		// before the test goes on.
		preference.performClick(null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * dialog() reads the latest dialog anew on each call, so after OK it finds whatever dialog is
	 * shown next.
	 */
	static void pressOk() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void chooseItem(int position) {
		shadowOf(dialog()).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void everyPageOpensFromItsHeader() {
		for (int i = DESKTOP; i <= ABOUT; i++) {
			// A page started for a single fragment shows no header list.
			assertFalse(openPage(i).hasHeaders());
		}
		// The fields are static, so after the loop they hold the preferences of the last page
		// opened, ABOUT.
		assertEquals("Zalnonex Launcher 1.0", SettingsActivity2.mAboutVersion.getTitle().toString());
	}

	@Test
	public void gridSizeAnimationAndDockChoicesReachSavedProfile() {
		openPage(DESKTOP);
		click(SettingsActivity2.mDesktopGrid);
		((NumberPicker) dialog().findViewById(R.id.numberPicker_row)).setValue(6);
		((NumberPicker) dialog().findViewById(R.id.numberPicker_col)).setValue(5);
		// Pressing OK is what saves the picked 6 rows and 5 columns; they are read back from the
		// stored profile at the end.
		pressOk();
		click(SettingsActivity2.mDesktopLandscapeGrid);
		((NumberPicker) dialog().findViewById(R.id.numberPicker_row)).setValue(3);
		((NumberPicker) dialog().findViewById(R.id.numberPicker_col)).setValue(7);
		pressOk();

		openPage(DRAWER);
		// Clearing the flag first proves that choosing a drawer animation sets it on its own.
		PrefUtils.setRestart(context, false);
		click(SettingsActivity2.mDrawerAnimation);
		chooseItem(1);
		assertTrue(PrefUtils.needRestart(context));
		click(SettingsActivity2.mDrawerIconSize);
		((SeekBar) dialog().findViewById(R.id.seekBar_size)).setProgress(14);
		// Each level step is 5%, with level 10 at 100%: 100 + (14 - 10) × 5 = 120.
		assertEquals("120%", ((TextView) dialog().findViewById(R.id.seekBar_level)).getText().toString());
		pressOk();

		openPage(DOCK);
		click(SettingsActivity2.mHotseatNumber);
		// A list choice saves at once without an OK button, unlike the grid and size dialogs.
		chooseItem(4);

		// One profile holds the changes from three pages, so each dialog must update the stored
		// profile rather than replace it with only its own fields.
		DeviceProfile saved = PrefUtils.loadDeviceProfile(context);
		assertEquals(6f, saved.numRows, 0f);
		assertEquals(5f, saved.numColumns, 0f);
		assertEquals(3f, saved.landscapeNumRows, 0f);
		assertEquals(7f, saved.landscapeNumCols, 0f);
		assertEquals(14, saved.drawerIconSizeLevel);
		assertEquals(7, saved.numHotseatIcons);
		assertTrue(PrefUtils.needRestart(context));
	}

	@Test
	public void iconPackListOffersOwnPackFirst() throws InterruptedException {
		openPage(THEME);
		// The installed theme list fills in the background; the loop waits up to 100 × 50 ms = 5 s
		// for it.
		for (int i = 0; i < 100 && SettingsActivity2.mThemeApplicationInfo.isEmpty(); i++) {
			Thread.sleep(50);
		}
		click(SettingsActivity2.mIconPack);
		assertEquals(context.getString(R.string.theme_default), dialog().getListView().getAdapter().getItem(0).toString());
		assertEquals(context.getString(R.string.theme_kitkat), dialog().getListView().getAdapter().getItem(1).toString());

		chooseItem(1);
		assertEquals(context.getPackageName(), PrefUtils.getIconThemePackage(context));
	}

	@Test
	public void launchAppGestureStoresPickedAppAndShowsIt() {
		openPage(GESTURE);
		click(SettingsActivity2.mSwipeDown);
		// Item 1 picks the launch-app action, which opens a second list; item 0 there is expected
		// to be this launcher's own activity.
		chooseItem(1);
		chooseItem(0);

		String launcher = new ComponentName(context, Launcher.class).flattenToString();
		assertEquals(launcher, PrefUtils.getGestureSwipeDownComponentName(context));
		assertEquals("launch_app", PrefUtils.getGestureSwipeDown(context));
		String shown = "Launch app : " + context.getString(R.string.application_name);
		assertEquals(shown, SettingsActivity2.mSwipeDown.getSummary().toString());

		// Reopening the page shows that the summary is rebuilt from storage, not only set by the
		// click.
		openPage(GESTURE);
		assertEquals(shown, SettingsActivity2.mSwipeDown.getSummary().toString());
	}

	@Test
	public void providerChoiceEnablesOneAndDisablesTheOther() {
		openPage(THEME);
		// Under the default provider, icon_pack, the editor item starts disabled.
		assertFalse(SettingsActivity2.mIconEditor.isEnabled());
		assertTrue(SettingsActivity2.mIconPack.isEnabled());

		click(SettingsActivity2.mThemeProvider);
		chooseItem(1);
		assertEquals("icon_editor", PrefUtils.getIconThemeProvider(context));
		assertTrue(SettingsActivity2.mIconEditor.isEnabled());
		assertFalse(SettingsActivity2.mIconPack.isEnabled());
		assertFalse(SettingsActivity2.mInvertIconMask.isEnabled());

		openPage(THEME);
		assertTrue(SettingsActivity2.mIconEditor.isEnabled());
		click(SettingsActivity2.mIconEditor);
		assertEquals(IconCustomizeActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restoreDefaultsClearsStoredValuesAndKeepsDefaultGrid() {
		openPage(DESKTOP);
		click(SettingsActivity2.mDesktopMarginWidth);
		// Item 4 of the width margin list is stored as 12, against a default of 6.
		chooseItem(4);
		assertEquals(12, PrefUtils.getDesktopWidthMargin(context));
		PrefUtils.setGesturePinchInComponentName(context, "a/b");

		openPage(ADVANCED);
		// Restore defaults shows a confirmation dialog, and pressing OK clears the store.
		click(SettingsActivity2.mRestoreDefault);
		pressOk();

		assertEquals(6, PrefUtils.getDesktopWidthMargin(context));
		// Cleared keys read back as the getters' defaults, here margin 6 and an empty component
		// name.
		assertEquals("", PrefUtils.getGesturePinchInComponentName(context));
		assertTrue(PrefUtils.needRestart(context));

		openPage(DESKTOP);
		click(SettingsActivity2.mDesktopGrid);
		// After the reset the grid dialog shows 4 × 4, the DeviceProfile field defaults, and OK
		// saves that profile again.
		assertEquals(4, ((NumberPicker) dialog().findViewById(R.id.numberPicker_row)).getValue());
		assertEquals(4, ((NumberPicker) dialog().findViewById(R.id.numberPicker_col)).getValue());
		pressOk();
		assertEquals(4f, PrefUtils.loadDeviceProfile(context).numRows, 0f);
	}

	@Test
	public void reminderShowsUntilDefaultAndRaisesHomeChooser() {
		SettingsActivity2 list = openList();
		View reminder = list.findViewById(R.id.button_reminder);
		assertEquals(View.VISIBLE, reminder.getVisibility());

		// The reminder starts a HOME intent so the system offers its chooser.
		reminder.performClick();
		Intent home = shadowOf(list).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		ComponentName fake = new ComponentName(context, FakeHomeActivity.class);
		// FakeHomeActivity must be disabled again once the click returns.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				context.getPackageManager().getComponentEnabledSetting(fake));

		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		ComponentName launcher = new ComponentName(context, Launcher.class);
		// Making Launcher the preferred HOME activity makes this app the default, so a newly
		// opened list hides the reminder.
		context.getPackageManager().addPreferredActivity(filter, 0, null, launcher);
		assertEquals(View.GONE, openList().findViewById(R.id.button_reminder).getVisibility());
	}

	@Test
	public void unpaidPrimeItemsStayDisabledAndButtonOffersPurchase() {
		openPage(DESKTOP);
		// Without premium, prime-only items are disabled and their summary names the prime
		// version; the folder summary only starts with that text.
		assertFalse(SettingsActivity2.mDesktopIconSize.isEnabled());
		assertEquals(context.getString(R.string.pref_available_on_prime_version),
				SettingsActivity2.mDesktopIconSize.getSummary().toString());
		openPage(FOLDERS);
		assertFalse(SettingsActivity2.mScrollableFolder.isEnabled());
		assertTrue(SettingsActivity2.mScrollableFolder.getSummary().toString()
				.startsWith(context.getString(R.string.pref_available_on_prime_version)));

		openList().findViewById(R.id.button_prime).performClick();
		assertEquals(context.getString(R.string.pref_buy_prime_version_summary),
				shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void paidPrimeItemsAreEnabledAndButtonThanks() {
		PlayStoreHelper.getInstance().setPremiumForTest(true);
		openPage(DESKTOP);
		assertTrue(SettingsActivity2.mDesktopIconSize.isEnabled());
		click(SettingsActivity2.mDesktopIconSize);
		// Pressing OK without moving the seek bar still saves, and level 10 is kept.
		pressOk();
		assertEquals(10, PrefUtils.loadDeviceProfile(context).iconSizeLevel);
		openPage(GESTURE);
		assertTrue(SettingsActivity2.mPinchOut.isEnabled());

		openList().findViewById(R.id.button_prime).performClick();
		assertEquals(context.getString(R.string.pref_but_prime_unlock_msg), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void rateOpensStorePage() {
		SettingsActivity2 about = openPage(ABOUT);
		click(SettingsActivity2.mRateMe);
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The rate item opens a market: URI naming this package.
		assertEquals(Uri.parse("market://details?id=" + context.getPackageName()), store.getData());
	}
}
