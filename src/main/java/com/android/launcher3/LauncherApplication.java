package com.android.launcher3;

import android.app.Application;

/**
 * Sets up LauncherAppState when the process starts, so every activity finds it ready and a
 * device profile is saved.
 */
public class LauncherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come before getInstance, which builds every part from this context.
		LauncherAppState.setApplicationContext(this);
		LauncherAppState.getInstance();
	}
}
