/*
 * Stand-in for the analytics tracker of Google's analytics v2 SDK, which no registry serves.
 * It has only the members that the settings call, and it sends nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {

	private static final EasyTracker sInstance = new EasyTracker();

	public static EasyTracker getInstance() {
		return sInstance;
	}

	/**
	 * Records nothing, unlike the SDK.
	 */
	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
