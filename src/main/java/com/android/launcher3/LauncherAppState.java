package com.android.launcher3;

import android.content.Context;

/**
 * Holds the launcher's shared state: the icon cache, the app model and the device profile grid.
 * LauncherApplication hands it the application context at start-up.
 */
public class LauncherAppState {

	private static Context sContext;
	private static LauncherAppState sInstance;

	private final IconCache mIconCache;
	private final LauncherModel mModel;
	private final DynamicGrid mDynamicGrid;

	/**
	 * Drops any built instance so the next getInstance uses this context. It must run before the
	 * first getInstance, or sContext is still null.
	 */
	public static void setApplicationContext(Context context) {
		sContext = context.getApplicationContext();
		sInstance = null;
	}

	public static synchronized LauncherAppState getInstance() {
		if (sInstance == null) {
			sInstance = new LauncherAppState();
		}
		return sInstance;
	}

	private LauncherAppState() {
		// The cache comes first because the model takes it.
		mIconCache = new IconCache(sContext);
		mModel = new LauncherModel(sContext, mIconCache);
		mDynamicGrid = new DynamicGrid(sContext);
	}

	public IconCache getIconCache() {
		return mIconCache;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public DynamicGrid getDynamicGrid() {
		return mDynamicGrid;
	}
}
