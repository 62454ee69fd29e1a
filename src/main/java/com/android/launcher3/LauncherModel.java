/*
 * Builds a list of AppInfo entries from the package manager. It asks for every activity that
 * answers a MAIN intent in the LAUNCHER category, takes each label from the package manager and
 * takes each icon from the shared IconCache.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * Lists the launchable apps that the package manager reports.
 */
public class LauncherModel {

	private final Context mContext;
	private final IconCache mIconCache;

	public LauncherModel(Context context, IconCache iconCache) {
		mContext = context;
		mIconCache = iconCache;
	}

	public ArrayList<AppInfo> getBgAllAppListClone() {
		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// The query runs again on every call, so each caller gets a new list of its own, in the
		// order the package manager returns.
		for (ResolveInfo info : pm.queryIntentActivities(mainIntent, 0)) {
			ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
			apps.add(new AppInfo(info.loadLabel(pm).toString(), mIconCache.getIcon(info), component));
		}
		return apps;
	}
}
