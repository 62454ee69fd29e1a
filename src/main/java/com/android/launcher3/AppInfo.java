/*
 * Holds one launchable activity's label, drawn icon bitmap and component in fields set once by the
 * constructor. LauncherModel builds these, and HideAppsActivity reads all three.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * One launchable activity: its label, its icon and its component.
 */
public class AppInfo {

	private final String mTitle;
	private final Bitmap mIcon;
	/**
	 * The flattened form of this component is the key stored in the hidden-apps list.
	 */
	private final ComponentName mComponentName;

	public AppInfo(String title, Bitmap icon, ComponentName componentName) {
		mTitle = title;
		mIcon = icon;
		mComponentName = componentName;
	}

	public String getTitle() {
		return mTitle;
	}

	public Bitmap getIcon() {
		return mIcon;
	}

	public ComponentName getComponentName() {
		return mComponentName;
	}
}
