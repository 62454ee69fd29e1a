/*
 * Runs the launcher's settings screen: a header list whose fragments each load a preference XML,
 * store their Preference objects in static fields, and attach one of two shared static listeners.
 * The click listener opens dialogs (grid pickers, size seek bars, app and icon-pack choosers,
 * restore and help), and the change listener reacts to values the framework has just stored.
 * Neither listener touches the running launcher; both record pending work only through
 * applyChanges, which sets the restart flag in PrefUtils. Grid and size dialogs edit the static
 * DeviceProfile myProfile, which onResume loads, and save it back with
 * PrefUtils.saveDeviceProfile. The installed icon packs are scanned on a background thread in
 * onResume and read under the same class lock, and the static mContext must be set by onCreate
 * before any listener or dialog helper runs.
 */
package com.zalnonex.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.google.analytics.tracking.android.EasyTracker;
import com.kcin.billing.PlayStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity2 extends PreferenceActivity implements View.OnClickListener {
	
	private static final String TAG = "SettingsActivity2";
	
	private static final int CHOOSE_DEFAULT_HOME = 1;
	/**
	 * Package and class of the platform resolver activity; launchHomeChooser addresses it
	 * explicitly so a HOME intent opens the chooser rather than the current default home.
	 */
	static final String HOME_CHOOSER_PACKAGE_NAME = "android";
	static final String HOME_CHOOSER_CLASS_NAME = "com.android.internal.app.ResolverActivity";
	
	private static final String key = "com.zalnonex.launcherkey";
	private static final String key2  = "com.zalnonex.launcherkey2";
	/**
	 * Number of icon packs a non-premium user can pick from; the dialog then shows the default row
	 * plus at most this many packs.
	 */
	private static final int MAX_ICON_PACKS_IN_FREE = 3;
	
	/**
	 * Count of built-in rows placed ahead of the installed packs in the icon-pack list, namely the
	 * "default" entry at row 0. Dialog rows and mThemeApplicationInfo indices always differ by
	 * this offset, so row r maps to pack r - 1.
	 */
	private static final int NUMBER_OF_DEFAULT_ITEM = 1;
	
	/**
	 * Context for every static listener and dialog helper. It is reassigned by each onCreate, so
	 * static code always works with the most recently created instance.
	 */
	static PreferenceActivity mContext;
	
	/**
	 * Preference handles filled in by the fragments' onCreate. The shared listeners find the
	 * preference that fired by comparing it with these fields, so a field stays null until its
	 * fragment has been created.
	 */
	static Preference mHotseatNumber;
	static Preference mHotseatAllIconPosition;
	static Preference mDesktopSearchBarEnable;
	static Preference mDesktopMarginWidth;
	static Preference mDesktopMarginHeight;
	static Preference mSearchBarAnimation;
	static Preference mSearchBarThickness;
	static Preference mDefaultHomescreen;
	
	static Preference mWallpaperScrolling;
	static Preference mScrollableFolder;
	static Preference mInvertIconMask;
	static Preference mDrawerAnimation;
	static Preference mHapticFeedback;
	static Preference mAllowSwipeLeft;
	
	static Preference mSwipeLeftAction;
	
	static Preference mLandscapeMode;
	static Preference mWidgetResize;
	static Preference mShowIconText;
	
	static Preference mShowFolderName;

	
	static Preference mSetDefaultLauncher;
	
	static Preference mIconEditor;
	static Preference mThemeProvider;
	/**
	 * Gesture entries are ListPreferences because their current value is read with getValue and
	 * their summary is rebuilt from the value label.
	 */
	static ListPreference mSwipeUp;
	static ListPreference mSwipeDown;
	static ListPreference mDoubleTap;
	static ListPreference mPinchIn;
	static ListPreference mPinchOut;
	
	static Preference mShowPopupMenu;
	static Preference mShowNotificationBar;
	

	static Preference mRestoreDefault;

	static Preference mDesktopGrid;
	static Preference mDesktopIconSize;
	static Preference mDesktopIconTextSize;
	static Preference mDrawerIconSize;
	static Preference mFolderIconSize;
	static Preference mHotseatIconSize;
	
	static Preference mFolderGrid;
	static Preference mDesktopLandscapeGrid;
	
	static Preference mDrawerGrid;
	static Preference mDrawerLandscapeGrid;
	
	static Preference mRateMe;
	static Preference mBuyPreference;
	static Preference mHelp;
	static Preference mAboutVersion;
	static Preference mIconPack;
	
	static Preference mDrawerHideApps;
	
	/**
	 * Installed icon packs. The thread started in onResume replaces the whole list rather than
	 * editing it, and the icon-pack dialog reads it under the SettingsActivity2 class lock.
	 */
	static List<Theme.ThemeApplicationInfo> mThemeApplicationInfo;
	
	/**
	 * List entry with a label and an icon, shown in the single-choice dialogs.
	 *
	 */
	public static class ThemeItem {
		
		public final String text;
		public final Drawable icon;
		
		public ThemeItem(String text, Drawable icon) {
			this.text = text;
			this.icon = icon;
		}
		
		/**
		 * ArrayAdapter renders each row through toString, so the row label is text; the icon is
		 * added separately in each adapter's getView.
		 */
		@Override
		public String toString() {
			return text;
		}
	}
	
	
	/**
	 * Intent action that findActivitiesForPackage looks for when it queries installed activities.
	 */
	private static final String THEME_ACTION = "com.novalauncher.THEME";
	
	/**
	 * Working copy of the grid and size settings, loaded in onResume and again by FolderFragment.
	 * The picker dialogs write to it and then persist it with PrefUtils.saveDeviceProfile.
	 */
	static DeviceProfile myProfile;
	
	Launcher mLauncher;
	/**
	 * Footer buttons. They exist only when the activity shows the header list, and onClick tells
	 * them apart by identity.
	 */
	Button mButtonPrime;
	Button mButtonReminder;
	
    PackageManager mPackageManager;
    
    LayoutInflater mInflater;
    
    int mSelectedTheme;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run first, because the footer inflation below and every static helper read
		// mContext.
		mContext = this;
		// Starts as an empty list, so getSelectedThemePosition and the icon-pack dialog find no
		// packs, rather than a null list, until the scan in onResume replaces it.
		mThemeApplicationInfo = new ArrayList<Theme.ThemeApplicationInfo>();

		// The footer is attached only in header-list mode. In single-pane mode the buttons stay
		// null, which is why onResume repeats this check before touching them.
		if (hasHeaders()) {
    		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View footer = mInflater.inflate(R.layout.settings_footer, null);
        	
        	mButtonPrime = (Button) footer.findViewById(R.id.button_prime);
        	mButtonPrime.setText(R.string.pref_buy_prime_version);
        	mButtonPrime.setCompoundDrawablesWithIntrinsicBounds(
        			getResources().getDrawable(R.drawable.ic_pref_prime), 
        			null, 
        			null, 
        			null);
        	mButtonPrime.setOnClickListener(this);
        	
        	mButtonReminder = (Button) footer.findViewById(R.id.button_reminder);
        	mButtonReminder.setText(R.string.pref_set_default);
        	mButtonReminder.setCompoundDrawablesWithIntrinsicBounds(
        			getResources().getDrawable(R.drawable.ic_pref_reminder), 
        			null, 
        			null, 
        			null);
        	// Tints the reminder button's background red; SRC_ATOP keeps the background's own
        	// shape and transparency and recolours only its opaque pixels.
        	mButtonReminder.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        	mButtonReminder.setOnClickListener(this);
        	
        	// The footer sits below the header list, so both buttons appear under the category
        	// entries.
        	this.setListFooter(footer);
		}
		
		LauncherAppState app = LauncherAppState.getInstance();
		ArrayList<AppInfo> info = app.getModel().getBgAllAppListClone();
	}
	
	@Override
	@SuppressLint("Override")
	public boolean isValidFragment(String fragmentName) {
	     // Whitelist of the fragments the header list may open. Any fragment added to
	     // preference_headers must also be named here, or PreferenceActivity refuses to
	     // instantiate it.
	     return DesktopFragment.class.getName().equals(fragmentName)
	    		 || DockFragment.class.getName().equals(fragmentName)
	    		 || DrawerFragment.class.getName().equals(fragmentName)
	    		 || FolderFragment.class.getName().equals(fragmentName)
	    		 || ThemeFragment.class.getName().equals(fragmentName)
	    		 || GestureFragment.class.getName().equals(fragmentName)
	    		 || AdvanceFragment.class.getName().equals(fragmentName)
	    		 || AboutFragment.class.getName().equals(fragmentName);
	}


	@Override
	public void onBuildHeaders(List<Header> target) {
		// Headers come from preference_headers; each header names one of the fragment classes
		// accepted by isValidFragment.
		loadHeadersFromResource(R.xml.preference_headers, target);
	}
	
	/**
	 * Click listener shared by every fragment. It dispatches on which static field the clicked
	 * preference is, and returns true when it handled the click itself; returning false lets the
	 * framework's default click handling run.
	 */
	private static Preference.OnPreferenceClickListener sBindPreferenceClickListener = new Preference.OnPreferenceClickListener() {
		
		public boolean onPreferenceClick(Preference preference) {
			
			if (preference.equals(mDesktopGrid)) {
				createDesktopGridNumberPickerDialog(mContext).show();
				return true;
			} else if (preference.equals(mDesktopLandscapeGrid)) {
				createDesktopLandscapeGridNumberPickerDialog(mContext).show();
				return true;
			} else if (preference.equals(mDesktopIconSize)) {
				// The preference key is passed on so that createSizePickerDialog knows which level
				// of myProfile to show and to write back.
				createSizePickerDialog(mContext, R.string.pref_desktop_icon_size, preference.getKey()).show();
				return true;
			} else if (preference.equals(mDesktopIconTextSize)) {
				createSizePickerDialog(mContext, R.string.pref_desktop_icon_text_size, preference.getKey()).show();
				return true;
				
			} else if (preference.equals(mDrawerGrid)) {
				createDrawerGridNumberPickerDialog(mContext).show();
				return true;
			} else if (preference.equals(mDrawerLandscapeGrid)) {
				createDrawerLandscapeGridNumberPickerDialog(mContext).show();
				return true;
			} else if (preference.equals(mHotseatNumber)) {
				// Returning false here leaves this entry to the framework's own click handling;
				// its value is processed in the change listener.
				return false;
			}else if (preference.equals(mHotseatIconSize)) {
				createSizePickerDialog(mContext, R.string.pref_hotseat_icon_size, preference.getKey()).show();	
				return true;
			} else if (preference.equals(mRestoreDefault)) {
				createRestoreDefaultDialog(mContext).show();
				return true;
			}  else if (preference.equals(mRateMe)) {
				PlayStoreHelper.getInstance().gotToMarketPay(mContext);
				return true;
			} else if (preference.equals(mBuyPreference)) {
				if (PlayStoreHelper.getInstance().isPremium()) {
					PlayStoreHelper.getInstance().createThankyouDialog(mContext).show();
				} else {
					PlayStoreHelper.getInstance().createBuyDialog(mContext).show();
				}
				return true;
			} else if (preference.equals(mHelp)) {
				createHelpDialog(mContext).show();
				return true;
			} else if (preference.equals(mFolderIconSize)) {
				createSizePickerDialog(mContext, R.string.pref_folder_icon_size, preference.getKey()).show();
				return true;
			} else if (preference.equals(mFolderGrid)) {
				createFolderGridNumberPickerDialog(mContext).show();
				return true;
			} else if (preference.equals(mDrawerIconSize)) {
				createSizePickerDialog(mContext, R.string.pref_drawer_icon_size, preference.getKey()).show();
				return true;
			} else if (preference.equals(mDrawerHideApps)) {
				// Hiding apps happens in a separate activity started from this context; nothing is
				// saved here.
				Intent in = new Intent(mContext, HideAppsActivity.class);
				mContext.startActivity(in);
				return true;
			} else if (preference.equals(mSetDefaultLauncher)) {
				makePreferred(mContext);
				return true;
			} else if (preference.equals(mIconEditor)) {
				Intent i = new Intent(mContext, IconCustomizeActivity.class);
				mContext.startActivity(i);
				return true;
			} else if (preference.equals(mSwipeLeftAction)) {
				// Rows are built from a clone of the model's app list. info is kept final so that
				// the position passed to onClick indexes the same list the rows came from.
				LauncherAppState app = LauncherAppState.getInstance();
				final ArrayList<AppInfo> info = app.getModel().getBgAllAppListClone();
				
				// -1 means no row is pre-checked, which is the result when the stored component
				// matches no listed app.
				int selectedPos = -1;
				String name = PrefUtils.getSwipeLeftComponentName(mContext);
				for (int i = 0; i < info.size(); i++) {
					// Stored values are flattened ComponentName strings, so the flattened forms
					// are compared. Example: if the stored value equals the third app's flattened
					// name, selectedPos becomes 2 and that row opens checked.
					if (name.equals(info.get(i).getComponentName().flattenToString())) {
						selectedPos = i;
						break;
					}
				}
				
				// App icons arrive as bitmaps and are wrapped as drawables, so they can be
				// attached as compound drawables in getView.
				final ThemeItem[] items = new ThemeItem[info.size()];
				for (int i = 0; i < items.length; i++) {
					items[i] = new ThemeItem(info.get(i).getTitle(), new BitmapDrawable(info.get(i).getIcon()));
				}

				// Uses the platform's single-choice row layout and puts each app's icon to the
				// left of its text view, which keeps the radio-button behaviour.
				ListAdapter adapter = new ArrayAdapter<ThemeItem>(mContext,
						android.R.layout.select_dialog_singlechoice, android.R.id.text1,
						items) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						TextView tv = (TextView)v.findViewById(android.R.id.text1);
						tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, null, null, null);
						
						//Add margin between image and text (support various screen densities)
			            int dp5 = (int) (5 * mContext.getResources().getDisplayMetrics().density + 0.5f);
						// The + 0.5f rounds to the nearest pixel. At density 1.5, 5 × 1.5 + 0.5 =
						// 8.0 gives 8 px, and at density 2.0 it gives 10 px.
						tv.setCompoundDrawablePadding(dp5);
						
						return v;
					}
				};
				
				new AlertDialog.Builder(mContext)
					.setTitle(R.string.pref_dektop_swipe_left_action)
					.setSingleChoiceItems(adapter, selectedPos, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// which indexes items, and items was built in the same order as info,
							// so info.get(which) is the app that was tapped.
							String componentName = info.get(which).getComponentName()
									.flattenToString();
							
							PrefUtils.setSwipeLeftComponentName(mContext, componentName);
							
							// The choice is saved and a restart is flagged; dismissing straight
							// away makes one tap both select and close.
							applyChanges(mContext);
							dialog.dismiss();
						}
					})
					.create()
					.show();
				
				return true;
			} else if (preference.equals(mIconPack)) {
				final ThemeItem[] items;
				final List<Theme.ThemeApplicationInfo> themes;
				// Locks the class, as the thread started in onResume does while it replaces the
				// list, so both share one monitor whichever list is in the field.
				synchronized (SettingsActivity2.class) {
					// The snapshot in a final local lets onClick resolve rows against the same
					// list that built them, even if the background scan swaps the field while the
					// dialog is open.
					themes = mThemeApplicationInfo;
					items = getListThemeItems(themes, mContext);
				}
				
				ThemeItem[] itemsShows;
				
				//Check PrimeVersion
				if (!PlayStoreHelper.getInstance().isPremium()) {
					if (items.length >=  (MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM)) {
						itemsShows = new ThemeItem[MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM];
						
						for (int i = 0; i < (MAX_ICON_PACKS_IN_FREE + NUMBER_OF_DEFAULT_ITEM); i++)
							itemsShows[i] = items[i];
					} else {
						itemsShows = items;
					}
				} else {
					itemsShows = items;
				}

				ListAdapter adapter = new ArrayAdapter<ThemeItem>(mContext,
						android.R.layout.select_dialog_singlechoice, android.R.id.text1,
						itemsShows) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						TextView tv = (TextView)v.findViewById(android.R.id.text1);
						tv.setCompoundDrawablesWithIntrinsicBounds(itemsShows[position].icon, null, null, null);
						
						//Add margin between image and text (support various screen densities)
			            int dp5 = (int) (5 * mContext.getResources().getDisplayMetrics().density + 0.5f);
						tv.setCompoundDrawablePadding(dp5);
						
						return v;
					}
				};

				// getSelectedThemePosition gives a pack index or -1, and adding the one-row offset
				// turns it into a dialog row, so an unmatched package becomes row 0, the default
				// entry. Example: a pack at index 1 is row 2. If a free list has been cut to 4
				// rows and the stored pack is at index 5, row 6 is out of range and no row is
				// checked.
				int selectedTheme = getSelectedThemePosition() + NUMBER_OF_DEFAULT_ITEM;
				if (selectedTheme >= itemsShows.length)
					selectedTheme = -1;
				
				new AlertDialog.Builder(mContext)
					.setTitle(R.string.pref_theme_icon_pack)
					.setSingleChoiceItems(adapter, selectedTheme, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Row 0 is the built-in default. Any other row maps back to the list
							// that built the rows at which - 1, matching the one-row offset set
							// by getListThemeItems.
							if (which == 0) {
								// The literal "default" is stored for the built-in row in place of
								// a package name.
								PrefUtils.setIconThemePackage(mContext, "default");
							} else {
								PrefUtils.setIconThemePackage(mContext, themes.get(which - NUMBER_OF_DEFAULT_ITEM).applicationInfo.packageName);	
							}
							applyChanges(mContext);
							dialog.dismiss();
						}
					})
					.create()
					.show();
				return true;
			}
			return false;
		}
		
	};
	
	
	/**
	 * Builds a gesture summary from the label of the preference's current value. When that value
	 * is launch_app and name resolves to an installed package, it appends " : " and the app label.
	 * Example: an installed app labelled Mail gives "<launch entry> : Mail".
	 */
	private static String getGestureSummary(Context context, ListPreference preference, String name) {
		String summary = getGestureSummary(preference.getValue(), context);
		if (preference.getValue().equals("launch_app")) {
			// name is a flattened ComponentName, but only its package is used in the lookup, so
			// the summary shows the application's label rather than the activity's.
			ComponentName com = ComponentName.unflattenFromString(name);
			ApplicationInfo app = getAppInfoByComponentName(com);	
			String label = "";
			if (app != null) {
				label = app.loadLabel(context.getPackageManager()).toString();
			}
			
			// An empty label, for example from a package that can no longer be found, leaves the
			// action text on its own.
			if (!TextUtils.isEmpty(label)) {
				summary += " : " + label;
			}
		}
		return summary;
	}
	
	/**
	 * Returns null whenever the lookup inside the try throws. That covers a package that is not
	 * installed and a null component produced by a string that does not unflatten.
	 */
	private static ApplicationInfo getAppInfoByComponentName(ComponentName com) {
		PackageManager pm = mContext.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(com.getPackageName(), 0);
		} catch (Exception e) { }
			
		return appInfo;
	}
	
	/**
	 * Linear search of the installed packs for the stored package name. It returns the list index
	 * of the first match, or -1 when nothing matches, including while the list is still the empty
	 * one set in onCreate.
	 */
	public static int getSelectedThemePosition() {
		String pack = PrefUtils.getIconThemePackage(mContext);
		
		for (int i = 0; i < mThemeApplicationInfo.size(); i++) {
			if (mThemeApplicationInfo.get(i).applicationInfo.packageName.equals(pack)) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Builds the dialog rows with the default entry at index 0 and pack i at index i + 1. An empty
	 * pack list yields a one-row array holding only the default.
	 */
	public static ThemeItem[] getListThemeItems(List<Theme.ThemeApplicationInfo> themeApplicationInfos,
			Context context) {
		
		ThemeItem[] items = new ThemeItem[themeApplicationInfos.size() + NUMBER_OF_DEFAULT_ITEM];
		
		items[0] = new ThemeItem(context.getString(R.string.theme_default),
				context.getResources().getDrawable(R.drawable.ic_launcher));
		
		for (int i = 0; i < themeApplicationInfos.size(); i++) {
			Theme.ThemeApplicationInfo info = themeApplicationInfos.get(i);
			items[i + NUMBER_OF_DEFAULT_ITEM] = new ThemeItem(info.label, info.appIcon);
		}
		return items;
	}
	
	/**
	 * Queries the package manager for activities matching THEME_ACTION in the LAUNCHER category.
	 */
	static List<ResolveInfo> findActivitiesForPackage(Context context) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Replaces ACTION_MAIN, so this query matches activities with THEME_ACTION in the LAUNCHER
		// category.
		mainIntent.setAction(THEME_ACTION);
		
		final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

	    // A null result becomes an empty list, so callers can iterate without a null check.
	    return apps != null ? apps : new ArrayList<ResolveInfo>();
	}
	
	/**
	 * Maps a stored gesture value to its display label through two resource arrays, where position
	 * i of pref_gesture_values pairs with position i of pref_gesture_entries. A value that is not
	 * found falls back to index 0, so the first entry's label is shown; for example, a value equal
	 * to values[2] returns entries[2].
	 */
	private static String getGestureSummary(String value, Context context) {
		String[] entries = context.getResources().getStringArray(R.array.pref_gesture_entries);
		String[] values = context.getResources().getStringArray(R.array.pref_gesture_values);
		int index = 0;
		for (int i = 0; i < values.length; i++) {
			if (value.equals(values[i])) {
				index = i;
				break;
			}
		}
		return entries[index];
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // EasyTracker start and stop calls are paired across onStart and onStop, so each visible
	    // period of the screen is reported as one session.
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
		// Reloaded on every resume, so the picker dialogs always start from the profile as last
		// saved.
		myProfile = PrefUtils.loadDeviceProfile(mContext);
		
		mPackageManager = mContext.getPackageManager();
		
		// The pack scan runs off the main thread. It assigns a fresh list under the class lock
		// instead of editing the current one, so a snapshot already taken by the icon-pack dialog
		// keeps its contents.
		new Thread(new Runnable() {
			public void run() {
				synchronized (SettingsActivity2.class) {
					mThemeApplicationInfo = Theme.findIconPackThemeApplicationInfo(mContext, 
							LauncherAppState.getInstance().getIconCache());
				}
			}
		}).start();
		
		// Show the reminder only while this launcher is not the default home. The footer, and
		// with it the reminder button, exists only with the header list, as in onCreate.
		if (hasHeaders()) {
			// isMyLauncherDefault checks whether this package holds a preferred MAIN/HOME
			// activity.
			if(isMyLauncherDefault(mContext)) {
				mButtonReminder.setVisibility(View.GONE);
			} else {
				mButtonReminder.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	public static class DesktopFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Each fragment follows the same order: inflate its XML, look up the keys into the
			// static fields, then attach listeners. The listeners can only identify a preference
			// once its field is filled.
			addPreferencesFromResource(R.xml.preference_desktop);
			
			mDesktopGrid = findPreference(getString(R.string.pref_desktop_grid_key));
			mDesktopIconSize = findPreference(getString(R.string.pref_desktop_icon_size_key));
			mDesktopIconTextSize = findPreference(getString(R.string.pref_desktop_icon_text_size_key));
			mDesktopSearchBarEnable = findPreference(getString(R.string.pref_desktop_show_search_bar_key));
			mDesktopMarginWidth = findPreference(getString(R.string.pref_desktop_margin_width_key));
			mDesktopMarginHeight = findPreference(getString(R.string.pref_desktop_margin_height_key));
			mSearchBarAnimation = findPreference(getString(R.string.pref_desktop_search_bar_ani_key));
			mSearchBarThickness = findPreference(getString(R.string.pref_desktop_search_bar_thick_key));
			mWallpaperScrolling = findPreference(getString(R.string.pref_desktop_wallpaper_scolling_key));
			mDefaultHomescreen = findPreference(getString(R.string.pref_desktop_default_homescreen_key));
			mDesktopLandscapeGrid = findPreference(getString(R.string.pref_desktop_grid_landscape_key));
			
			mAllowSwipeLeft = findPreference(getString(R.string.pref_dektop_swipe_left_key));
			mSwipeLeftAction = findPreference(getString(R.string.pref_dektop_swipe_left_action_key));
			
			mShowIconText = findPreference(getString(R.string.pref_desktop_show_icon_text_key));

			// Entries that open dialogs get the click listener; entries whose stored value the
			// framework updates itself get the change listener.
			mDesktopGrid.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDesktopLandscapeGrid.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDesktopIconSize.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDesktopIconTextSize.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDesktopSearchBarEnable.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mDesktopMarginWidth.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mDesktopMarginHeight.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mSearchBarAnimation.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mSearchBarThickness.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mWallpaperScrolling.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mDefaultHomescreen.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mAllowSwipeLeft.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mSwipeLeftAction.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mShowIconText.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			
			//Check PrimeVersion
			if (PlayStoreHelper.getInstance().isPremium()) {
				mDesktopIconSize.setSummary("");
				mDesktopIconSize.setEnabled(true);
				
				mDesktopIconTextSize.setSummary("");
				mDesktopIconTextSize.setEnabled(true);
				
				mDesktopSearchBarEnable.setSummary("");
				mDesktopSearchBarEnable.setEnabled(true);
			} else {
				// In the free branch each gated entry is disabled and its summary replaced with
				// the prime notice, so it cannot be opened.
				mDesktopIconSize.setSummary(R.string.pref_available_on_prime_version);
				mDesktopIconSize.setEnabled(false);
				
				mDesktopIconTextSize.setSummary(R.string.pref_available_on_prime_version);
				mDesktopIconTextSize.setEnabled(false);
				
				mDesktopSearchBarEnable.setSummary(R.string.pref_available_on_prime_version);
				mDesktopSearchBarEnable.setEnabled(false);
				
				// Only the free branch touches mSwipeLeftAction, so for premium users its summary
				// and enabled state come from the XML.
				mSwipeLeftAction.setSummary(R.string.pref_available_on_prime_version);
				mSwipeLeftAction.setEnabled(false);
			}
		}
	}
	
	public static class DockFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_dock);
			
			// The hotseat count is parsed and saved into the profile by the change listener; icon
			// size opens the shared size dialog, and the all-apps icon position only flags a
			// restart.
			mHotseatNumber = findPreference(getString(R.string.pref_hotseat_number_key));
			mHotseatIconSize = findPreference(getString(R.string.pref_hotseat_icon_size_key));
			mHotseatAllIconPosition = findPreference(getString(R.string.pref_hotseat_allapp_icon_key));
			
			mHotseatNumber.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mHotseatIconSize.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mHotseatAllIconPosition.setOnPreferenceChangeListener(sBindPreferenceChangeListener);

		}
	}
	
	public static class DrawerFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_drawer);
			
			mDrawerGrid = findPreference(getString(R.string.pref_drawer_grid_key));
			mDrawerLandscapeGrid = findPreference(getString(R.string.pref_drawer_landscape_grid_key));
			
			mDrawerIconSize = findPreference(getString(R.string.pref_drawer_icon_size_key));
			mDrawerAnimation = findPreference(getString(R.string.pref_drawer_animation_key));
			mDrawerHideApps = findPreference(getString(R.string.pref_drawer_hide_apps_key));
			
			// Both grid entries open number-picker dialogs, icon size opens the shared size
			// dialog, and hide-apps starts HideAppsActivity.
			mDrawerGrid.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDrawerLandscapeGrid.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDrawerIconSize.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mDrawerAnimation.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mDrawerHideApps.setOnPreferenceClickListener(sBindPreferenceClickListener);
			
			//Check PrimeVersion
			if (PlayStoreHelper.getInstance().isPremium()) {
				mDrawerHideApps.setSummary("");
				mDrawerHideApps.setEnabled(true);
			} else {
				mDrawerHideApps.setSummary(R.string.pref_available_on_prime_version);
				mDrawerHideApps.setEnabled(false);
			}
		}
	}
	
	public static class FolderFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_folder);

			
			mScrollableFolder = findPreference(getString(R.string.pref_folder_unlimited_key));
			mFolderIconSize = findPreference(getString(R.string.pref_folder_icon_size_key));
			mFolderGrid = findPreference(getString(R.string.pref_folder_grid_key));
			mShowFolderName = findPreference(getString(R.string.pref_folder_show_folder_name_key));
			
			mScrollableFolder.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mFolderIconSize.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mFolderGrid.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mShowFolderName.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			
			// Loads the profile when this fragment is created as well as in the activity's
			// onResume, so the folder dialogs read the latest saved values.
			myProfile = PrefUtils.loadDeviceProfile(mContext);
			
			//Check PrimeVersion
			if (PlayStoreHelper.getInstance().isPremium()) {
				mScrollableFolder.setEnabled(true);
				// Premium keeps the XML summary as it is. Free prefixes the notice to it, giving
				// "<notice> - <original summary>".
				String summary = mScrollableFolder.getSummary().toString();
				mScrollableFolder.setSummary(summary);
			} else {
				mScrollableFolder.setEnabled(false);
				String summary = mScrollableFolder.getSummary().toString();
				String newSummary = getString(R.string.pref_available_on_prime_version) + " - " + summary;
				mScrollableFolder.setSummary(newSummary);
			}
		}
	}
	
	public static class ThemeFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_theme);
			
			mInvertIconMask = findPreference(getString(R.string.pref_theme_icon_mask_key));
			mIconPack = findPreference(getString(R.string.pref_theme_icon_pack_key));
			mIconEditor = findPreference(getString(R.string.pref_theme_icon_editor_key));
			mThemeProvider = findPreference(getString(R.string.pref_theme_provider_key));
			
			mInvertIconMask.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mIconPack.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mIconEditor.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mThemeProvider.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			
			// The stored provider decides which icon source is editable: the icon editor alone, or
			// the icon pack together with mask inversion. Any other value leaves the XML's enabled
			// states, and the change listener repeats this toggle whenever the provider changes.
			String value = PrefUtils.getIconThemeProvider(mContext);
			
			if (value.equals("icon_editor")) {
				mIconEditor.setEnabled(true);
				mIconPack.setEnabled(false);
				mInvertIconMask.setEnabled(false);
			} else if (value.equals("icon_pack")) {
				mIconEditor.setEnabled(false);
				mIconPack.setEnabled(true);
				mInvertIconMask.setEnabled(true);
			}
		}
	}
	
	public static class GestureFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_gesture);
			
			mSwipeUp = (ListPreference) findPreference(getString(R.string.pref_gesture_swipe_up_key));
			mSwipeDown = (ListPreference) findPreference(getString(R.string.pref_gesture_swipe_down_key));
			mDoubleTap = (ListPreference) findPreference(getString(R.string.pref_gesture_double_tap_key));
			mPinchIn = (ListPreference) findPreference(getString(R.string.pref_gesture_pinch_in_key));
			mPinchOut = (ListPreference) findPreference(getString(R.string.pref_gesture_pinch_out_key));

			mSwipeUp.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mSwipeDown.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mDoubleTap.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mPinchIn.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mPinchOut.setOnPreferenceChangeListener(sBindPreferenceChangeListener);

			// The stored component names are read up front; they matter only when a gesture's
			// value is launch_app and the summary should name the app.
			String swipeUpName = PrefUtils.getGestureSwipeUpComponentName(mContext);
			String swipeDownName = PrefUtils.getGestureSwipeDownComponentName(mContext);
			String doubleTapName = PrefUtils.getGestureDoubleTapComponentName(mContext);
			String pinchInName = PrefUtils.getGesturePinchInComponentName(mContext);
			String pinchOutName = PrefUtils.getGesturePinchOutComponentName(mContext);
			
			// Swipe-down gets its real summary for every user; the other four gestures show theirs
			// only for premium users and are otherwise disabled with the notice.
			mSwipeDown.setSummary(getGestureSummary(mContext, mSwipeDown, swipeDownName));
			
			//Check PrimeVersion
			if (PlayStoreHelper.getInstance().isPremium()) {
				mSwipeUp.setSummary(getGestureSummary(mContext, mSwipeUp, swipeUpName));
				mDoubleTap.setSummary(getGestureSummary(mContext, mDoubleTap, doubleTapName));
				mPinchIn.setSummary(getGestureSummary(mContext, mPinchIn, pinchInName));
				mPinchOut.setSummary(getGestureSummary(mContext, mPinchOut, pinchOutName));
				
				mSwipeUp.setEnabled(true);
				mDoubleTap.setEnabled(true);
				mPinchIn.setEnabled(true);
				mPinchOut.setEnabled(true);
			} else {
				mSwipeUp.setSummary(R.string.pref_available_on_prime_version);
				mSwipeUp.setEnabled(false);
				
				mDoubleTap.setSummary(R.string.pref_available_on_prime_version);
				mDoubleTap.setEnabled(false);
				
				mPinchIn.setSummary(R.string.pref_available_on_prime_version);
				mPinchIn.setEnabled(false);
				
				mPinchOut.setSummary(R.string.pref_available_on_prime_version);
				mPinchOut.setEnabled(false);
			}
			
			
		}
	}
	

	public static class AdvanceFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_advance);
			// Restore-default and set-default-launcher act on click. Haptic feedback and landscape
			// mode are accepted by the change listener without flagging a restart, and the
			// notification-bar and popup-menu entries get no listener, so only the framework
			// stores their values.
			mRestoreDefault = findPreference(getString(R.string.pref_restore_default_key));
			mHapticFeedback = findPreference(getString(R.string.pref_advance_hapticfeedback_key));
			mLandscapeMode = findPreference(getString(R.string.pref_advance_landscape_mode_key));
			mSetDefaultLauncher = findPreference(getString(R.string.pref_advance_set_default_launcher_key));
			mWidgetResize = findPreference(getString(R.string.pref_advance_resize_widget_key));
			mShowNotificationBar = findPreference(getString(R.string.pref_advance_show_notification_bar_key));
			mShowPopupMenu = findPreference(getString(R.string.pref_advance_show_assist_popup_key));
			
			mRestoreDefault.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mHapticFeedback.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mLandscapeMode.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			mSetDefaultLauncher.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mWidgetResize.setOnPreferenceChangeListener(sBindPreferenceChangeListener);
			
		}
	}
	
	public static class AboutFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preference_about);
			
			mAboutVersion = findPreference(getString(R.string.pref_about_version_key));
			mRateMe = findPreference(getString(R.string.pref_about_rate_key));
			mHelp = findPreference(getString(R.string.pref_about_help_key));
			
			// The title shows the application name followed by the installed version name, for
			// example "<name> 2.1".
			mAboutVersion.setTitle(getAboutVersion(getActivity()));
			mAboutVersion.setSummary(R.string.pref_about_version_summary);
			
			// The version entry matches no branch of the click listener, which therefore returns
			// false for it.
			mAboutVersion.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mRateMe.setOnPreferenceClickListener(sBindPreferenceClickListener);
			mHelp.setOnPreferenceClickListener(sBindPreferenceClickListener);
			

		}
	}
	
	/**
	 * Reads versionName from this package's own PackageInfo and joins it to the application name
	 * with one space.
	 */
	public static String getAboutVersion(Context context) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) { }
		String versionName = pinfo.versionName;
		String appName = context.getString(R.string.application_name);
		return appName + " " + versionName;
	}
	
	/**
	 * Shows a single-choice app list for a gesture whose value has just become launch_app. The
	 * preference key chooses which stored component is pre-checked and which PrefUtils setter
	 * receives the chosen flattened ComponentName. The caller must call show() on the returned
	 * builder.
	 */
	public static AlertDialog.Builder createGestureLaunchAppDialog(Activity act, 
			ListPreference pref) {
			
		LauncherAppState app = LauncherAppState.getInstance();
		ArrayList<AppInfo> info = app.getModel().getBgAllAppListClone();
		// Stays empty when the key matches none of the five gesture keys, so no row is
		// pre-checked.
		String name = "";
		
		if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_swipe_up_key))) {
			name = PrefUtils.getGestureSwipeUpComponentName(act);
		} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_swipe_down_key))) {
			name = PrefUtils.getGestureSwipeDownComponentName(act);
		} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_double_tap_key))) {
			name = PrefUtils.getGestureDoubleTapComponentName(act);
		} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_pinch_in_key))) {
			name = PrefUtils.getGesturePinchInComponentName(act);
		} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_pinch_out_key))) {
			name = PrefUtils.getGesturePinchOutComponentName(act);
		}
		
		// -1 leaves every row unchecked when the stored component is not among the listed apps.
		int selectedPos = -1;
		
		for (int i = 0; i < info.size(); i++) {
			if (name.equals(info.get(i).getComponentName().flattenToString())) {
				selectedPos = i;
				break;
			}
		}
		
		final ThemeItem[] items = new ThemeItem[info.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new ThemeItem(info.get(i).getTitle(), new BitmapDrawable(info.get(i).getIcon()));
		}

		ListAdapter adapter = new ArrayAdapter<ThemeItem>(mContext,
				android.R.layout.select_dialog_singlechoice, android.R.id.text1,
				items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView)v.findViewById(android.R.id.text1);
				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, null, null, null);
				
				//Add margin between image and text (support various screen densities)
	            int dp5 = (int) (5 * mContext.getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);
				
				return v;
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(pref.getTitle())
			.setSingleChoiceItems(adapter, selectedPos, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String componentName = info.get(which).getComponentName()
						.flattenToString();
				
				// By the time a row is tapped, the change listener has returned true and the list
				// preference holds the new value, so the label is that of the launch-app action.
				// For example, "<launch entry> : Mail".
				String summary = getGestureSummary(pref.getValue(), mContext) +
						" : " + info.get(which).getTitle();

				
				if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_swipe_up_key))) {
					PrefUtils.setGestureSwipeUpComponentName(act, componentName);
				} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_swipe_down_key))) {
					PrefUtils.setGestureSwipeDownComponentName(act, componentName);
				} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_double_tap_key))) {
					PrefUtils.setGestureDoubleTapComponentName(act, componentName);
				} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_pinch_in_key))) {
					PrefUtils.setGesturePinchInComponentName(act, componentName);
				} else if (pref.getKey().equals(mContext.getString(R.string.pref_gesture_pinch_out_key))) {
					PrefUtils.setGesturePinchOutComponentName(act, componentName);
				}
				
				// The summary is set only after the matching setter has run, so the label shown
				// matches the component that was stored.
				pref.setSummary(summary);
				
				dialog.dismiss();
			}
		})
		.create();
		
		return builder;
	}
	
	/**
	 * Wraps the guideline layout in a dialog whose only button, Close, has a null listener and so
	 * just dismisses it.
	 */
	public static AlertDialog.Builder createHelpDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_guideline, null);
		builder.setTitle(R.string.pref_about_help_summary)
		.setView(view)
		.setNegativeButton(R.string.btn_close, null)
		.create();
		
		return builder;
	}
	
	/**
	 * OK resets everything through PrefUtils.restoreDefaultSettings and flags a restart; Cancel
	 * dismisses with nothing changed.
	 */
	public static AlertDialog.Builder createRestoreDefaultDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(R.string.pref_restore_default).
		setMessage(R.string.dialog_restore_default_msg).
		setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
	 * Edits one size level of myProfile, chosen by pref_key. The seek bar runs from 0 to 20 and is
	 * shown as level × 5 + 50 percent, so 0 is 50%, 10 is 100% and 20 is 150%. OK saves the
	 * profile and flags a restart, while Cancel leaves myProfile untouched.
	 */
	public static AlertDialog.Builder createSizePickerDialog(Activity act, 
			int titleResId, final String pref_key) {
		
		// A level of 10, which is 100%, applies when pref_key matches none of the five size keys.
		int level = 10;
		
		if (pref_key.equals(act.getString(R.string.pref_desktop_icon_size_key))) {
			level = myProfile.iconSizeLevel;
		} else if (pref_key.equals(act.getString(R.string.pref_desktop_icon_text_size_key))) {
			level = myProfile.iconTextSizeLevel;
		} else if (pref_key.equals(act.getString(R.string.pref_hotseat_icon_size_key))) {
			level = myProfile.hotseatIconSizeLevel;
		} else if (pref_key.equals(act.getString(R.string.pref_folder_icon_size_key))) {
			level = myProfile.folderIconSizeLevel;
		} else if (pref_key.equals(act.getString(R.string.pref_drawer_icon_size_key))) {
			level = myProfile.drawerIconSizeLevel;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_size_picker, null);
		
		final SeekBar sizeBar = (SeekBar) view .findViewById(R.id.seekBar_size);
		final TextView textLevel = (TextView) view .findViewById(R.id.seekBar_level);
		// The starting label uses the same formula as onProgressChanged; level 12 shows 12 × 5 +
		// 50 = 110%.
		textLevel.setText(String.valueOf(level * 5 + 50) + "%");
		
		// With a maximum of 20, each step is 5 percentage points, which keeps the range at
		// 50–150%.
		sizeBar.setMax(20);
		sizeBar.setProgress(level);
		sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				int percent = progress * 5 + 50;
				
				textLevel.setText(String.valueOf(percent) + "%");

			}
		});
		
		builder.setTitle(titleResId)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The value stored is the bar's final position; the label text is never read back.
				int level = sizeBar.getProgress();
				
				if (pref_key.equals(act.getString(R.string.pref_desktop_icon_size_key))) {
					myProfile.iconSizeLevel = level;
				} else if (pref_key.equals(act.getString(R.string.pref_desktop_icon_text_size_key))) {
					myProfile.iconTextSizeLevel = level;
				} else if (pref_key.equals(act.getString(R.string.pref_hotseat_icon_size_key))) {
					myProfile.hotseatIconSizeLevel = level;
				} else if (pref_key.equals(act.getString(R.string.pref_folder_icon_size_key))) {
					myProfile.folderIconSizeLevel = level;
				} else if (pref_key.equals(act.getString(R.string.pref_drawer_icon_size_key))) {
					myProfile.drawerIconSizeLevel = level;
				}
				
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();	
		
		return builder;
	}
	
	/**
	 * Folder grid editor. Each picker limits rows and columns to 2–10, and OK copies both into
	 * myProfile, saves it and flags a restart.
	 */
	public static AlertDialog.Builder createFolderGridNumberPickerDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_grid_number_picker, null);
		
		NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		// The stored value is cast to int for the picker, so any fractional part is dropped; 4.0
		// becomes 4.
		rowPicker.setValue((int) myProfile.folderNumRows);
		
		NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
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
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();	
		
		return builder;
	}
	
	/**
	 * Same 2–10 pickers as the other grid dialogs, but they read and write the landscape desktop
	 * rows and columns.
	 */
	public static AlertDialog.Builder createDesktopLandscapeGridNumberPickerDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_grid_number_picker, null);
		
		NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		// Cast to int in the same way as the folder values before being handed to the picker.
		rowPicker.setValue((int) myProfile.landscapeNumRows);
		
		NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
		colPicker.setMaxValue(10);
		colPicker.setMinValue(2);
		colPicker.setValue((int) myProfile.landscapeNumCols);

		builder.setTitle(R.string.pref_desktop_grid_landscape)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myProfile.landscapeNumRows = rowPicker.getValue();
				myProfile.landscapeNumCols = colPicker.getValue();
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();	
		
		return builder;
	}
	
	/**
	 * Portrait desktop grid. OK writes numRows and numColumns together, so a cancelled dialog
	 * changes neither.
	 */
	public static AlertDialog.Builder createDesktopGridNumberPickerDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_grid_number_picker, null);
		
		NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		rowPicker.setValue((int) myProfile.numRows);
		
		NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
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
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();	
		
		return builder;
	}
	
	/**
	 * App-drawer grid in portrait. OK saves and flags a restart in the same order as the other
	 * grid dialogs.
	 */
	public static AlertDialog.Builder createDrawerGridNumberPickerDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_grid_number_picker, null);
		
		NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		// allAppsNumRows and allAppsNumCols are passed to the picker without a cast, unlike the
		// desktop and folder values.
		rowPicker.setValue(myProfile.allAppsNumRows);
		
		NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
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
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();	
		
		return builder;
	}
	
	/**
	 * Landscape app-drawer grid, with the same 2–10 limits and the same save-then-flag sequence.
	 */
	public static AlertDialog.Builder createDrawerLandscapeGridNumberPickerDialog(Activity act) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		View view = act.getLayoutInflater().inflate(R.layout.dialog_grid_number_picker, null);
		
		NumberPicker rowPicker = (NumberPicker) view.findViewById(R.id.numberPicker_row);
		rowPicker.setMaxValue(10);
		rowPicker.setMinValue(2);
		rowPicker.setValue(myProfile.allAppsLandscapeNumRows);
		
		NumberPicker colPicker = (NumberPicker) view.findViewById(R.id.numberPicker_col);
		colPicker.setMaxValue(10);
		colPicker.setMinValue(2);
		colPicker.setValue(myProfile.allAppsLandscapeNumCols);

		builder.setTitle(R.string.pref_drawer_landscape_grid)
		.setView(view)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myProfile.allAppsLandscapeNumRows = rowPicker.getValue();
				myProfile.allAppsLandscapeNumCols = colPicker.getValue();
				PrefUtils.saveDeviceProfile(act, myProfile);
				applyChanges(act);
			}
		})
		.setNegativeButton(android.R.string.cancel, null)
		.create();	
		
		return builder;
	}
	
	/**
	 * Change listener shared by every fragment. Returning true lets the framework store the new
	 * value; false, for a preference not listed here, rejects the change.
	 */
	private static Preference.OnPreferenceChangeListener sBindPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {

		public boolean onPreferenceChange(Preference preference, Object value) {
			if (preference.equals(mHotseatNumber)) {
				try {
					// The value arrives as a String, so "5" sets numHotseatIcons to 5 before the
					// profile is saved. A value that fails to parse is logged, and the branch
					// still returns true, so the framework stores it anyway.
					myProfile.numHotseatIcons = Integer.parseInt((String) value);
					PrefUtils.saveDeviceProfile(mContext, myProfile);
					applyChanges(mContext);
				} catch (Exception e) {
					Log.e(TAG, "Save numHotseatIcons error");
				}
				return true;
			} else if (preference.equals(mHotseatAllIconPosition)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mDesktopSearchBarEnable)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mDesktopMarginWidth)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mDesktopMarginHeight)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mSearchBarAnimation)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mSearchBarThickness)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mDefaultHomescreen)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mWallpaperScrolling)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mScrollableFolder)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mInvertIconMask)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mDrawerAnimation)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mHapticFeedback)) {
				// Accepted without flagging a restart, unlike most other entries.
				return true;
			} else if (preference.equals(mAllowSwipeLeft)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mLandscapeMode)) {
				return true;
			} else if (preference.equals(mWidgetResize)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mShowIconText)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mShowFolderName)) {
				applyChanges(mContext);
				return true;
			} else if (preference.equals(mSwipeUp)) {
				// Choosing launch_app opens the app chooser, which stores the component and sets
				// the summary itself; any other value just shows its label.
				if (value.equals("launch_app")) {
					createGestureLaunchAppDialog(mContext, mSwipeUp).show();
				} else {
					mSwipeUp.setSummary(getGestureSummary((String)value, mContext));
				}
				return true;
			} else if (preference.equals(mSwipeDown)) {
				if (value.equals("launch_app")) {
					createGestureLaunchAppDialog(mContext, mSwipeDown).show();
				} else {
					mSwipeDown.setSummary(getGestureSummary((String)value, mContext));
				}
				return true;
			} else if (preference.equals(mDoubleTap)) {
				if (value.equals("launch_app")) {
					createGestureLaunchAppDialog(mContext, mDoubleTap).show();
				} else {
					mDoubleTap.setSummary(getGestureSummary((String)value, mContext));
				}
				return true;
			} else if (preference.equals(mPinchIn)) {
				if (value.equals("launch_app")) {
					createGestureLaunchAppDialog(mContext, mPinchIn).show();
				} else {
					mPinchIn.setSummary(getGestureSummary((String)value, mContext));
				}
				return true;
			} else if (preference.equals(mPinchOut)) {
				if (value.equals("launch_app")) {
					createGestureLaunchAppDialog(mContext, mPinchOut).show();
				} else {
					mPinchOut.setSummary(getGestureSummary((String)value, mContext));
				}
				return true;
			} else if (preference.equals(mThemeProvider)) {
				
				// Keeps the enabled states in step with the toggle ThemeFragment applies at
				// startup.
				if (value.equals("icon_editor")) {
					mIconEditor.setEnabled(true);
					mIconPack.setEnabled(false);
					mInvertIconMask.setEnabled(false);
				} else if (value.equals("icon_pack")) {
					mIconEditor.setEnabled(false);
					mIconPack.setEnabled(true);
					mInvertIconMask.setEnabled(true);
				}
				applyChanges(mContext);
				return true;
			}
			return false;
		}
	};
	
	/**
	 * Settings take effect only through this flag; nothing here changes the running launcher
	 * directly.
	 */
	public static void applyChanges(Context context) {
		PrefUtils.setRestart(context, true);
    }
	
	/**
	 * Reads the profile from LauncherAppState's dynamic grid, not from myProfile or PrefUtils.
	 */
	public static DeviceProfile getDeviceProfile() {
		LauncherAppState app = LauncherAppState.getInstance();
		return app.getDynamicGrid().getDeviceProfile();
	}
	
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick");
		// The reminder button asks the user to pick a default home, and the prime button shows the
		// thank-you dialog or the buy dialog depending on isPremium.
		if (v.equals(mButtonReminder)) {
			makePreferred(mContext);
		} else if (v.equals(mButtonPrime)) {
			Log.d(TAG, "mButtonPrime");
			if (PlayStoreHelper.getInstance().isPremium()) {
				PlayStoreHelper.getInstance().createThankyouDialog(this).show();
			} else {
				PlayStoreHelper.getInstance().createBuyDialog(this).show();
			}
		}
	}
	
	/**
	 * Sends a HOME intent addressed to the resolver class, so the home-app chooser opens instead
	 * of the current default home.
	 */
	private static void launchHomeChooser() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setClassName(HOME_CHOOSER_PACKAGE_NAME, HOME_CHOOSER_CLASS_NAME);
		mContext.startActivity(i);
	}
	
	/**
	 * Asks the package manager for this package's preferred activities that match MAIN with
	 * category HOME. A non-empty result means this app is the chosen default home. The parameter
	 * hides the static mContext.
	 */
	private static boolean isMyLauncherDefault(Context mContext) {
	    final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
	    filter.addCategory(Intent.CATEGORY_HOME);

	    List<IntentFilter> filters = new ArrayList<IntentFilter>();
	    filters.add(filter);

	    List<ComponentName> activities = new ArrayList<ComponentName>();
	    final PackageManager packageManager = mContext.getPackageManager();

	    packageManager.getPreferredActivities(filters, activities, mContext.getPackageName());

	    return !activities.isEmpty();
    }

    /**
     * Enables FakeHomeActivity as an extra HOME candidate, sends a HOME intent, then disables that
     * component again. DONT_KILL_APP keeps this process running through both state changes.
     */
    public static void makePreferred(Context c)
    {
        PackageManager p = c.getPackageManager();
        ComponentName cN = new ComponentName(c, FakeHomeActivity.class);
        p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent selector = new Intent(Intent.ACTION_MAIN);
        selector.addCategory(Intent.CATEGORY_HOME);
        c.startActivity(selector);

        p.setComponentEnabledSetting(cN, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);			

		// Pass on the activity result to the helper for handling
		if (!PlayStoreHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
	public static class PrimeDialogFragment extends DialogFragment {

		/**
		 * Stores the title in the arguments bundle, which DialogFragment keeps when it is
		 * recreated.
		 */
		public static PrimeDialogFragment newInstance(int title) {
			PrimeDialogFragment frag = new PrimeDialogFragment();
			Bundle args = new Bundle();
			args.putInt("title", title);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			int title = getArguments().getInt("title");

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.pref_buy_prime_version)
					.setMessage(R.string.pref_buy_prime_version_summary)
					.setPositiveButton(R.string.btn_pay_store, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the purchase from the hosting activity. When that host is
						// SettingsActivity2, the result comes back through its onActivityResult to
						// PlayStoreHelper.
						PlayStoreHelper.getInstance().launchPurchaseFlow(getActivity());
						
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();

			return builder.create();
		}

	}
}
