/*
 * Builds SettingsActivity under Robolectric and checks three things: that the desktop icon size
 * preference follows the premium flag of PlayStoreHelper, that the folder grid dialog stores its
 * picked rows and columns in the saved DeviceProfile and raises the restart flag, and that the buy
 * preference opens a dialog whose message depends on the paid state. Both tests share the
 * PlayStoreHelper singleton, so a flag set in one test can outlive that test. Clicks and dialog
 * handling go through SettingsActivity2Test's helpers.
 */
package com.zalnonex.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.NumberPicker;

import com.android.launcher3.DeviceProfile;
import com.kcin.billing.PlayStoreHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// Resets the singleton to unpaid after each test, so the premium flag set in
		// buyShowsTheDialogForEitherState cannot reach the next test.
		PlayStoreHelper.getInstance().setPremiumForTest(false);
	}

	@Test
	public void opensAndItsGridDialogSaves() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// In the default unpaid state this preference starts disabled.
		assertFalse(settings.mDesktopIconSize.isEnabled());
		assertEquals("Zalnonex Launcher 1.0", settings.mAboutVersion.getTitle().toString());

		SettingsActivity2Test.click(settings.mFolderGrid);
		((NumberPicker) SettingsActivity2Test.dialog().findViewById(R.id.numberPicker_row)).setValue(4);
		((NumberPicker) SettingsActivity2Test.dialog().findViewById(R.id.numberPicker_col)).setValue(5);
		SettingsActivity2Test.pressOk();

		DeviceProfile saved = PrefUtils.loadDeviceProfile(context);
		// A delta of 0 requires the stored values to equal the picked ones exactly.
		assertEquals(4f, saved.folderNumRows, 0f);
		assertEquals(5f, saved.folderNumCols, 0f);
		assertTrue(PrefUtils.needRestart(context));

		// Clears the flag first, so the next assertion proves that the drawer animation choice
		// raised it again and the earlier grid save did not.
		PrefUtils.setRestart(context, false);
		SettingsActivity2Test.click(settings.mDrawerAnimation);
		SettingsActivity2Test.chooseItem(1);
		assertTrue(PrefUtils.needRestart(context));
	}

	@Test
	public void buyShowsTheDialogForEitherState() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SettingsActivity2Test.click(settings.mBuyPreference);
		assertEquals(context.getString(R.string.pref_buy_prime_version_summary),
				shadowOf(SettingsActivity2Test.dialog()).getMessage().toString());

		PlayStoreHelper.getInstance().setPremiumForTest(true);
		// Builds a fresh activity after the flag changes, so the enabled check sees the premium
		// state during setup.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(settings.mDesktopIconSize.isEnabled());
		SettingsActivity2Test.click(settings.mBuyPreference);
		assertTrue(SettingsActivity2Test.dialog().isShowing());
		// Once premium is set, the dialog carries the unlock message that createThankyouDialog
		// uses, not the buy summary.
		assertEquals(context.getString(R.string.pref_but_prime_unlock_msg),
				shadowOf(SettingsActivity2Test.dialog()).getMessage().toString());
	}
}
