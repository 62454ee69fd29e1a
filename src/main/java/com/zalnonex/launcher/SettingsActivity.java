/*
 * Launcher settings screen. It loads preferences from XML, registers this activity as click or
 * change listener on most of them, and turns clicks into dialogs that edit a DeviceProfile and
 * save it through PrefUtils. Every accepted change ends in applyChanges, which only records a
 * restart flag. onResume reloads the profile, enables or disables premium-only entries according
 * to PlayStoreHelper, and starts a background thread that rescans icon packs into
 * mThemeApplicationInfo. That field and the icon-pack dialog share the activity's monitor, and the
 * dialog lists a fixed default row before the packs, at most three of them in the free version.
 */
package com.zalnonex.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.google.analytics.tracking.android.EasyTracker;
import com.kcin.billing.PlayStoreHelper;
import com.zalnonex.launcher.Theme.ThemeApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends PreferenceActivity implements 	OnPreferenceClickListener, OnPreferenceChangeListener {
	/**
	 * Count of fixed rows placed before the icon packs in the picker: a row index minus this gives
	 * the pack index, and a pack index plus this gives the row.
	 */
	private static final int NUMBER_OF_DEFAULT_ITEM = 1;
	private static final String TAG = "SettingsActivity";
	/**
	 * Packs shown to non-premium users; with the default row, the free list holds at most
	 * MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM = 4 rows.
	 */
	private static final int MAX_ICON_PACKS_IN_FREE = 3;
	
	/**
	 * Preference handles looked up by key in onCreate; most are registered there with this
	 * activity as click or change listener.
	 */
	Preference mDesktopGrid,mDrawerGrid, mFolderGrid;
	Preference mDesktopIconSize, mDesktopIconTextSize, mDrawerIconSize, mFolderIconSize,  mFolder;
	Preference mHotseatNumber, mHotseatIconSize, mHotseatAllIconPosition;
	Preference mDesktopSearchBarEnable;
	Preference mDesktopMarginWidth, mDesktopMarginHeight;
	Preference mRestoreDefault, mSetAsDefault, mScrollableFolder;
	Preference mRateMe, mHelp, mAboutVersion;
	Preference mBuyPreference;
	Preference mDefaultHomescreen;
	Preference mWallpaperScrolling;
	Preference mIconPack;
	Preference mInvertIconMask;
	Preference mSearchBarAnimation;
	Preference mSearchBarThickness;
	Preference mDrawerAnimation;
	Preference mEditIcon;
	Preference mDrawerHideApps;
	
	/**
	 * Working copy of the grid and size settings, reloaded from PrefUtils on each resume; every
	 * picker dialog edits it in place and saves the whole object on OK.
	 */
	DeviceProfile myProfile;
	Launcher mLauncher;
	private PreferenceActivity mContext;
	PackageManager mPackageManager;
	/**
	 * Icon packs from the last scan. It starts empty in onCreate and is replaced, never mutated,
	 * by the onResume thread under the activity's lock, so until a scan ends the icon-pack dialog
	 * lists only the default row.
	 */
	List<ThemeApplicationInfo> mThemeApplicationInfo; 
	int mSelectedTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.settings);
		// Used as the context for dialogs and PrefUtils calls made from listeners, inner classes
		// and the scan thread.
		mContext = this;
	
		// Each key must exist in R.xml.preference, since findPreference gives null for an unknown
		// key and the listener registration below calls methods on every result.
		mDesktopGrid = findPreference(getString(R.string.pref_desktop_grid_key));
		mDesktopIconSize = findPreference(getString(R.string.pref_desktop_icon_size_key));
		mDesktopIconTextSize = findPreference(getString(R.string.pref_desktop_icon_text_size_key));
		mDrawerGrid = findPreference(getString(R.string.pref_drawer_grid_key));
		mHotseatNumber = findPreference(getString(R.string.pref_hotseat_number_key));
		mHotseatIconSize = findPreference(getString(R.string.pref_hotseat_icon_size_key));
		mHotseatAllIconPosition = findPreference(getString(R.string.pref_hotseat_allapp_icon_key));
		mRestoreDefault = findPreference(getString(R.string.pref_restore_default_key));	
		mDesktopSearchBarEnable = findPreference(getString(R.string.pref_desktop_show_search_bar_key));
		mDesktopMarginWidth = findPreference(getString(R.string.pref_desktop_margin_width_key));
		mDesktopMarginHeight = findPreference(getString(R.string.pref_desktop_margin_height_key));
		mSearchBarAnimation = findPreference(getString(R.string.pref_desktop_search_bar_ani_key));
		mSearchBarThickness = findPreference(getString(R.string.pref_desktop_search_bar_thick_key));
		
		mAboutVersion = findPreference(getString(R.string.pref_about_version_key));
		mRateMe = findPreference(getString(R.string.pref_about_rate_key));
		mBuyPreference = findPreference(getString(R.string.pref_buy_prime_version_key));
		mDefaultHomescreen = findPreference(getString(R.string.pref_desktop_default_homescreen_key));
		mWallpaperScrolling = findPreference(getString(R.string.pref_desktop_wallpaper_scolling_key));
		mIconPack = findPreference(getString(R.string.pref_theme_icon_pack_key));
		mHelp = findPreference(getString(R.string.pref_about_help_key));
		mScrollableFolder = findPreference(getString(R.string.pref_folder_unlimited_key));
		mFolderIconSize = findPreference(getString(R.string.pref_folder_icon_size_key));
		mFolderGrid = findPreference(getString(R.string.pref_folder_grid_key));
		mDrawerIconSize = findPreference(getString(R.string.pref_drawer_icon_size_key));
		mInvertIconMask = findPreference(getString(R.string.pref_theme_icon_mask_key));
		mDrawerAnimation = findPreference(getString(R.string.pref_drawer_animation_key));
		mDrawerHideApps = findPreference(getString(R.string.pref_drawer_hide_apps_key));
		mSetAsDefault = findPreference(getString(R.string.pref_set_default_key));
		mEditIcon = findPreference(getString(R.string.pref_theme_icon_editor_key));
		
		// Click listeners open dialogs or other screens, and change listeners let the framework
		// store the value and then flag a restart. mHotseatNumber gets both, and its click branch
		// is empty.
		mDesktopGrid.setOnPreferenceClickListener(this);
		mDesktopIconSize.setOnPreferenceClickListener(this);
		mDesktopIconTextSize.setOnPreferenceClickListener(this);
		mDesktopSearchBarEnable.setOnPreferenceChangeListener(this);
		mDefaultHomescreen.setOnPreferenceChangeListener(this);
		mWallpaperScrolling.setOnPreferenceChangeListener(this);		
		mDrawerGrid.setOnPreferenceClickListener(this);
		mHotseatNumber.setOnPreferenceClickListener(this);
		mHotseatNumber.setOnPreferenceChangeListener(this);
		mHotseatIconSize.setOnPreferenceClickListener(this);
		mHotseatAllIconPosition.setOnPreferenceChangeListener(this);
		mRestoreDefault.setOnPreferenceClickListener(this);
		mDesktopMarginWidth.setOnPreferenceChangeListener(this);
		mDesktopMarginHeight.setOnPreferenceChangeListener(this);
		mSearchBarAnimation.setOnPreferenceChangeListener(this);
		mSearchBarThickness.setOnPreferenceChangeListener(this);
		mIconPack.setOnPreferenceClickListener(this);
		mFolderGrid.setOnPreferenceClickListener(this);
		mInvertIconMask.setOnPreferenceChangeListener(this);
		
		mRateMe.setOnPreferenceClickListener(this);
		mBuyPreference.setOnPreferenceClickListener(this);
		mHelp.setOnPreferenceClickListener(this);
		mScrollableFolder.setOnPreferenceChangeListener(this);
		mFolderIconSize.setOnPreferenceClickListener(this);
		mDrawerIconSize.setOnPreferenceClickListener(this);
		mDrawerAnimation.setOnPreferenceChangeListener(this);
		mDrawerHideApps.setOnPreferenceClickListener(this);
		// The title is built at runtime from the application name and this package's versionName.
		mAboutVersion.setTitle(getAboutVersion());
		mAboutVersion.setSummary(R.string.pref_about_version_summary);
		mThemeApplicationInfo = new ArrayList<ThemeApplicationInfo>();		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so the analytics tracker sees each period this
		// screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume, so each dialog starts from the values last saved through
		// PrefUtils.
		myProfile = PrefUtils.loadDeviceProfile(mContext);
		
		// Premium-only entries get an empty summary and are enabled when premium, and get the
		// prime-version notice and are disabled otherwise; this runs on every resume, so the state
		// follows the current isPremium result.
		boolean premium = PlayStoreHelper.getInstance().isPremium();
		// prefix added to the folder summary in the free version
		String primePrefix = getString(R.string.pref_available_on_prime_version) + " - ";
		if (premium) {
			mDesktopIconSize.setSummary("");
			mDesktopIconSize.setEnabled(true);
			mDesktopIconTextSize.setSummary("");
			mDesktopIconTextSize.setEnabled(true);			
			mDesktopSearchBarEnable.setSummary("");
			mDesktopSearchBarEnable.setEnabled(true);
			mDrawerHideApps.setSummary("");
			mDrawerHideApps.setEnabled(true);
			mScrollableFolder.setEnabled(true);
			// The folder entry keeps its own summary text and only gains or loses the prefix. The
			// startsWith checks let both branches run repeatedly without stacking or
			// over-stripping it: a summary S becomes primePrefix + S when free and goes back to S
			// when premium.
			String summary = mScrollableFolder.getSummary().toString();
			if (summary.startsWith(primePrefix))
				summary = summary.substring(primePrefix.length());
			mScrollableFolder.setSummary(summary);
		} else {
			mDesktopIconSize.setSummary(R.string.pref_available_on_prime_version);
			mDesktopIconSize.setEnabled(false);
			mDesktopIconTextSize.setSummary(R.string.pref_available_on_prime_version);
			mDesktopIconTextSize.setEnabled(false);			
			mDesktopSearchBarEnable.setSummary(R.string.pref_available_on_prime_version);
			mDesktopSearchBarEnable.setEnabled(false);
			mDrawerHideApps.setSummary(R.string.pref_available_on_prime_version);
			mDrawerHideApps.setEnabled(false);
			mScrollableFolder.setEnabled(false);
			String summary = mScrollableFolder.getSummary().toString();
			// Prefix added only when it is not already there.
			if (!summary.startsWith(primePrefix))
				summary = primePrefix +  summary;
			mScrollableFolder.setSummary(summary);
		}
		
		mPackageManager = mContext.getPackageManager();
		// The scan runs off the UI thread because it queries installed packages and the icon
		// cache. A new thread starts on every resume, so scans can overlap, and the last one to
		// enter the lock sets the field.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The lock is the activity, not the list that is replaced here, so this scan and
				// the icon-pack dialog always share one monitor.
				synchronized (SettingsActivity.this) {
					mThemeApplicationInfo = Theme.findIconPackThemeApplicationInfo(mContext, LauncherAppState.getInstance().getIconCache());
				}				
			}
		}).start();		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns the application name, a space, then this package's versionName.
	 */
	private String getAboutVersion() {
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) { }		
		String versionName = pinfo.versionName;
		String application_name = getString(R.string.application_name);
		return application_name + " " + versionName;
	}
	
	/**
	 * Returns the builder, not the dialog; callers build and display it by calling show().
	 */
	public AlertDialog.Builder createHelpDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.pref_about_help_summary)
		.setMessage(R.string.dialog_quick_start_guide_msg).create();
		return builder;
	}
	
	 /**
	  * Enables FakeHomeActivity, fires a HOME intent, then disables the component again;
	  * DONT_KILL_APP keeps this process running through both state changes. startActivity does not
	  * wait for the user, so the disable follows at once rather than after a home app is picked.
	  */
	 public static void makePreferred(Context c) {
	        PackageManager p=c.getPackageManager();
	        ComponentName cN = new ComponentName(c, FakeHomeActivity.class);
	        p.setComponentEnabledSetting(cN,PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	        Intent selector=new Intent(Intent.ACTION_MAIN);
	        selector.addCategory(Intent.CATEGORY_HOME);
	        c.startActivity(selector);
	        p.setComponentEnabledSetting(cN,PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each branch shows a dialog or starts a screen and returns true to mark the click
		// handled; a preference without a branch gets false and the framework's default handling.
		if (preference.equals(mDesktopGrid)) {
			AlertDialog.Builder builder = createDesktopGridNumberPickerDialog(mContext);
			builder.show();
			return true;
		}
		else if (preference.equals(mDesktopIconSize)){
			AlertDialog.Builder builder = createSizePickerDialog(mContext, R.string.pref_desktop_icon_size,
					preference.getKey());
			builder.show();
			return true;			
		}
		else if (preference.equals(mDesktopIconTextSize)) {
			AlertDialog.Builder builder = createSizePickerDialog(mContext, R.string.pref_desktop_icon_text_size,
					preference.getKey());
			builder.show();
			return true;			
		}
		else if (preference.equals(mDrawerGrid)) {
			AlertDialog.Builder builder = createDrawerGridNumberPickerDialog(mContext);
			builder.show();
			return true;						
		}
		else if(preference.equals(mHotseatNumber)) {
			
		}
		else if (preference.equals( mHotseatIconSize )) {
			AlertDialog.Builder builder = createSizePickerDialog(mContext, R.string.pref_hotseat_icon_size,
					preference.getKey());
			builder.show();
			return true;  	
		}
		else if (preference.equals(mRestoreDefault)) {
			createRestoreDefaultDialog(mContext).show();
			return true;
		}
		else if (preference.equals(mRateMe)) {
			PlayStoreHelper.getInstance().gotToMarketPay(mContext);
			return true;
		}
		else if (preference.equals(mBuyPreference)) {
			// Premium users get the thank-you dialog and others the purchase dialog, both built by
			// PlayStoreHelper.
			if (PlayStoreHelper.getInstance().isPremium())
				PlayStoreHelper.getInstance().createThankyouDialog(mContext).show();
			else
				PlayStoreHelper.getInstance().createBuyDialog(mContext).show();
			return true;
		}
		else if (preference.equals(mHelp)) {
			createHelpDialog(mContext).show();
			return true;
		}
		else if (preference.equals(mFolderIconSize)) {
			AlertDialog.Builder builder = createSizePickerDialog(mContext, R.string.pref_folder_icon_size,
					preference.getKey());
			builder.show();
			return true;  	
		}
		else if (preference.equals(mFolderGrid)) {
			AlertDialog.Builder builder = createFolderGridNumberPickerDialog(mContext);
			builder.show();
			return true;						
		}
		else if (preference.equals(mDrawerIconSize)) {
			AlertDialog.Builder builder = createSizePickerDialog(mContext, R.string.pref_drawer_icon_size,
					preference.getKey());
			builder.show();
			return true;  	
		}
		else if (preference.equals(mDrawerHideApps)) {
			// Hidden apps are chosen on a separate screen; the entry is enabled only for premium
			// users, as set in onResume.
			Intent intent = new Intent(this, HideAppsActivity.class);
			startActivity(intent);
			return true;
		}
		else if (preference.equals(mIconPack)) {
			ThemeItem[] items;
			final List<ThemeApplicationInfo> themes;
			// The list is read and the rows are built under the same lock the scan uses, so the
			// rows and the themes list read by the click handler come from one scan.
			synchronized(this) {
				themes = mThemeApplicationInfo;
				items = getListThemeItems(themes);				
			}
			// itemsShows stays the full array unless it is trimmed below.
			ThemeItem[] itemsShows = items;
			boolean premium = PlayStoreHelper.getInstance().isPremium();
			// Free version keeps only the default row plus the first three packs. Example: 5 packs
			// give 6 rows, cut to 4; with 2 packs the 3 rows pass unchanged.
			if (!premium) {
				if (items.length >= MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM) {
					itemsShows = new ThemeItem[MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM];
					for (int i = 0; i < MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM; i++)
						itemsShows[i] = items[i];
				}
			}
			
			// Final copy of the shown rows, so getView can read each row's icon by position.
			final ThemeItem[] items1 = itemsShows;
			ListAdapter adapter = new ArrayAdapter<ThemeItem>(
					this, android.R.layout.select_dialog_singlechoice, android.R.id.text1, itemsShows) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// super.getView sets the row text from ThemeItem.toString; the pack icon is
					// then drawn to the left of that text.
					View v = super.getView(position, convertView, parent);
					TextView tv = (TextView)v.findViewById(android.R.id.text1);
					tv.setCompoundDrawablesWithIntrinsicBounds(
							items1[position].icon, null, null, null);
					// 5 dp converted to pixels and rounded: density 1.5 gives 7.5 + 0.5 = 8 px,
					// and density 2 gives 10.5, truncated to 10 px.
					int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
					tv.setCompoundDrawablePadding(dp5);
					return v;
				}
			};
			// getSelectedThemePosition gives a pack index or -1, so adding the default slot turns
			// -1 into row 0, the default. A saved pack past the shown rows, such as pack index 4
			// in a free list of 4 rows (pos 5), gives -1, and no row is checked.
			int pos = getSelectedThemePosition() + NUMBER_OF_DEFAULT_ITEM; // for default theme
			if (pos >= itemsShows.length)
				pos = -1;
			new AlertDialog.Builder(this)
			.setTitle(R.string.pref_theme_icon_pack)
			.setSingleChoiceItems(adapter, pos , new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Row 0 saves the word default as the icon theme package instead of a pack
					// name.
					if (which == 0)  { //default icon pack
						PrefUtils.setIconThemePackage(mContext, "default");
					}
					else {
						// The tapped row is mapped back to the pack list by taking off the default
						// slot: row 2 reads themes.get(1). It reads the list that built the rows,
						// even if the background scan has replaced the field since.
						PrefUtils.setIconThemePackage(mContext, themes.get(which - NUMBER_OF_DEFAULT_ITEM).applicationInfo.packageName);
					}
					// Like every change on this screen, the pick only records a restart flag
					// through applyChanges.
					applyChanges(mContext);
					dialog.dismiss();
				}
			})
			.create().show();
			return true;
		}
		return false;
	}
	
	/**
	 * One row of the icon-pack list, holding a label and an icon; toString returns the label
	 * because ArrayAdapter uses it as the row text.
	 */
	public static class ThemeItem {
		public ThemeItem(String text, Drawable icon) {
			this.text = text;
			this.icon = icon;
		}
		public final String text;
		public final Drawable icon;
		@Override
		public String toString() {
			return text;
		}
	}
	
	/**
	 * Linear search of mThemeApplicationInfo for the saved package name. Returns the pack index,
	 * not the dialog row, and -1 when nothing matches, for example before the first scan finishes.
	 */
	public int getSelectedThemePosition() {
		int pos = -1;
		String pack = PrefUtils.getIconThemePackage(mContext);
		for (int i = 0; i < mThemeApplicationInfo.size(); i++) {
			if (mThemeApplicationInfo.get(i).applicationInfo.packageName.equals(pack)) {
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Builds n + 1 rows for n packs: slot 0 is the default theme with the launcher icon, and pack
	 * i lands in slot i + 1, matching the offset taken off when a row is tapped.
	 */
	public ThemeItem[] getListThemeItems(List<ThemeApplicationInfo> themeApplicationInfos) {
		ThemeItem[] items = new ThemeItem[themeApplicationInfos.size() + NUMBER_OF_DEFAULT_ITEM];
		items[0] = new ThemeItem(getString(R.string.theme_default), getResources().getDrawable(R.drawable.ic_launcher ));
		for (int i = 0; i < themeApplicationInfos.size(); i++) {
			ThemeApplicationInfo info = themeApplicationInfos.get(i);
			items[i + NUMBER_OF_DEFAULT_ITEM] = new ThemeItem(info.label, info.appIcon);
		}
		return items;
	}
	
	/**
	 * The query intent ends up with action Theme.THEME_PACKAGE_NOVA, which replaces ACTION_MAIN,
	 * and category CATEGORY_LAUNCHER. A null result becomes an empty list, so callers never get
	 * null.
	 */
	static List<ResolveInfo> findActivitiesForPackage(Context context) {
	    final PackageManager packageManager = context.getPackageManager();
	 
	    final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    mainIntent.setAction(Theme.THEME_PACKAGE_NOVA);
	    final List<ResolveInfo> themeActivities = packageManager.queryIntentActivities(mainIntent, 0);
	 
	    return themeActivities != null ? themeActivities : new ArrayList<ResolveInfo>();
	}
	
	public AlertDialog.Builder createSelectIconPackDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.pref_restore_default)
		.setMessage(R.string.dialog_restore_default_msg)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrefUtils.restoreDefaultSettings(mContext);
				applyChanges(mContext);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
		return builder;
	}

	/**
	 * Returning true lets the framework store newValue; most branches only call applyChanges and
	 * never read the value. Preferences without a branch get false, so their change is rejected.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.equals(mHotseatNumber)) {
			try {
				// The value arrives as a String, so "5" gives 5 hotseat icons. A parse or save
				// failure is only logged, and the method still returns true, so the preference
				// keeps the new value.
				myProfile.numHotseatIcons = Integer.parseInt((String)newValue);
				PrefUtils.saveDeviceProfile(mContext, myProfile);
				applyChanges(mContext);
			} catch (Exception e) {
				Log.e(TAG, "Save numHotseatIcons error");
			}
			return true;
		}
		else if (preference.equals(mHotseatAllIconPosition)) {
			applyChanges(mContext);
			return true;
		}
		else if (preference.equals(mDesktopSearchBarEnable)) {
			applyChanges(mContext);
			return true;
		}
		else if (preference.equals(mDesktopMarginWidth)) {
			applyChanges(mContext);
			return true;
		}
		else if (preference.equals(mDesktopMarginHeight)) {
			applyChanges(mContext);
			return true;
		}
		else if (preference.equals(mSearchBarAnimation)) {
			applyChanges(mContext);
			return true;
		}
		else if (preference.equals(mSearchBarThickness)) {
			applyChanges(mContext);
			return true;
		}
		
		else if (preference.equals(mDefaultHomescreen)) {
			applyChanges(mContext);
			return true;
		}
		else if (preference.equals(mWallpaperScrolling)) {
			applyChanges(mContext);
			return true;			
		}
		else if (preference.equals(mScrollableFolder)) {
			applyChanges(mContext);
			return true;			
		}
		else if (preference.equals(mInvertIconMask)) {
			applyChanges(mContext);
			return true;			
		}
		else if (preference.equals(mDrawerAnimation)) {
			applyChanges(mContext);
			return true;			
		}
		return false;
	}
	
	/**
	 * OK resets all settings through PrefUtils and flags a restart; Cancel just closes the dialog.
	 */
	public AlertDialog.Builder createRestoreDefaultDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.pref_restore_default)
		.setMessage(R.string.dialog_restore_default_msg)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrefUtils.restoreDefaultSettings(mContext);
				applyChanges(mContext);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
		
		return builder;
	}
	
	/**
	 * The level runs from 0 to 20 and is shown as level * 5 + 50 percent, so 0 is 50%, 10 is 100%
	 * and 20 is 150%. The key picks which DeviceProfile field is read here and written on OK. An
	 * unknown key starts at 10, and OK then saves the profile unchanged.
	 */
	public AlertDialog.Builder createSizePickerDialog(final Activity act, int titleResId, final String pref_key) {
		int level = 10;
		if (pref_key.equals(act.getString( R.string.pref_desktop_icon_size_key)))
			level = myProfile.iconSizeLevel;
		else if (pref_key.equals(act.getString( R.string.pref_desktop_icon_text_size_key )))
			level = myProfile.iconTextSizeLevel;
		else if (pref_key.equals(act.getString( R.string.pref_hotseat_icon_size_key )))
			level = myProfile.hotseatIconSizeLevel;
		else if (pref_key.equals(act.getString( R.string.pref_folder_icon_size_key )))
			level = myProfile.folderIconSizeLevel;
		else if (pref_key.equals(act.getString( R.string.pref_drawer_icon_size_key )))
			level = myProfile.drawerIconSizeLevel;
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_size_picker, null);
		final SeekBar sizeBar = (SeekBar) view.findViewById(R.id.seekBar_size);
		final TextView textLevel = (TextView) view.findViewById(R.id.seekBar_level);
		int percent = level * 5 + 50;
		textLevel.setText(String.valueOf(percent) + "%");
		sizeBar.setMax(20);
		sizeBar.setProgress(level);
		sizeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the label follows the bar while dragging; the profile changes only when OK
				// is pressed.
				int level = progress * 5 + 50;
				textLevel.setText(String.valueOf(level) + "%");				
			}
		});

		builder.setTitle(titleResId)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The raw progress, 0 to 20, is stored, not the percent shown.
				int level = sizeBar.getProgress();
				
				if (pref_key.equals(act.getString( R.string.pref_desktop_icon_size_key )))
					myProfile.iconSizeLevel = level;
				else if (pref_key.equals(act.getString( R.string.pref_desktop_icon_text_size_key )))
					myProfile.iconTextSizeLevel = level;
				else if (pref_key.equals(act.getString( R.string.pref_hotseat_icon_size_key )))
					myProfile.hotseatIconSizeLevel = level;
				else if (pref_key.equals(act.getString( R.string.pref_folder_icon_size_key )))
					myProfile.folderIconSizeLevel = level;
				else if (pref_key.equals(act.getString( R.string.pref_drawer_icon_size_key )))
					myProfile.drawerIconSizeLevel = level;
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
		
		return builder;
	}
	
	/**
	 * Folder rows and columns, each limited to 2 through 10; the profile values are cast to int
	 * for the pickers, which drops any fraction. OK writes both, saves the whole profile and flags
	 * a restart, while Cancel leaves myProfile untouched.
	 */
	public AlertDialog.Builder createFolderGridNumberPickerDialog(final Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		LayoutInflater inflater = act.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_grid_number_picker, null);
		final NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		rowPicker.setValue((int) myProfile.folderNumRows);
		final NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
		colPicker.setMaxValue(10);
		colPicker.setMinValue(2);
		colPicker.setValue((int) myProfile.folderNumCols);
		builder.setTitle(R.string.pref_folder_grid)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myProfile.folderNumRows = rowPicker.getValue();
				myProfile.folderNumCols = colPicker.getValue();
				Log.d(TAG, myProfile.toString());
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
		
		return builder;
	}
	
	/**
	 * Same picker as the folder grid, bound to the desktop numRows and numColumns fields.
	 */
	public AlertDialog.Builder createDesktopGridNumberPickerDialog(final Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		LayoutInflater inflater = act.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_grid_number_picker, null);
		final NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		rowPicker.setValue((int) myProfile.numRows);
		final NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
		colPicker.setMaxValue(10);
		colPicker.setMinValue(2);
		colPicker.setValue((int) myProfile.numColumns);
		builder.setTitle(R.string.pref_desktop_grid)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myProfile.numRows = rowPicker.getValue();
				myProfile.numColumns = colPicker.getValue();
				Log.d(TAG, myProfile.toString());
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
		
		return builder;
	}
	
	/**
	 * Same picker for the app drawer grid; these profile fields are passed to the pickers without
	 * a cast.
	 */
	public AlertDialog.Builder createDrawerGridNumberPickerDialog(final Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		LayoutInflater inflater = act.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_grid_number_picker, null);
		final NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		rowPicker.setValue(myProfile.allAppsNumRows);
		final NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
		colPicker.setMaxValue(10);
		colPicker.setMinValue(2);
		colPicker.setValue(myProfile.allAppsNumCols);
		builder.setTitle(R.string.pref_drawer_grid)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myProfile.allAppsNumRows = rowPicker.getValue();
				myProfile.allAppsNumCols = colPicker.getValue();
				Log.d(TAG, myProfile.toString());
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();
		
		return builder;
	}
	
	/**
	 * Only sets the restart flag through PrefUtils and reapplies nothing here, so every change
	 * path that ends in this call relies on whatever later reads that flag.
	 */
	public static void applyChanges(Context context) {
		PrefUtils.setRestart(context, true);
	}
	
	/**
	 * Reads the live profile from the launcher's dynamic grid, unlike myProfile, which is loaded
	 * from PrefUtils.
	 */
	public static DeviceProfile getDeviceProfile() {
		LauncherAppState app = LauncherAppState.getInstance();
		return app.getDynamicGrid().getDeviceProfile();
	}
	
	/**
	 * Linear scan of the installed applications (flags 0) for an exact package name match; returns
	 * true on the first hit and false when none matches.
	 */
	public boolean isPackageExisted(String targetPackage){
		boolean found = false;
		PackageManager pm = getPackageManager();
	    List<ApplicationInfo> packages = pm.getInstalledApplications(0);
	       for (ApplicationInfo packageInfo : packages) {
	            if(packageInfo.packageName.equals(targetPackage)){
	            		found = true;
	            		break;
	            }
	       }
	    return found;
	}
}
