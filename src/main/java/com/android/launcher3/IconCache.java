/*
 * Keeps one icon bitmap per activity component. getIcon keys on the package and class name, draws
 * the icon through Utilities.createIconBitmap only on the first request, and afterwards returns
 * the stored bitmap.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Makes each activity's launcher icon once and keeps it.
 */
public class IconCache {

	private final Context mContext;
	private final HashMap<ComponentName, Bitmap> mIcons = new HashMap<ComponentName, Bitmap>();

	public IconCache(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so that concurrent callers never touch the HashMap at the same time.
	 */
	public synchronized Bitmap getIcon(ResolveInfo info) {
		ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		Bitmap icon = mIcons.get(component);
		if (icon == null) {
			icon = Utilities.createIconBitmap(info.loadIcon(mContext.getPackageManager()), mContext);
			mIcons.put(component, icon);
		}
		return icon;
	}
}
