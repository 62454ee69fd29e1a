/*
 * Finds installed icon packs and prepares them for a picker. findIconPackApplicationInfo scans
 * each installed application's resources for a true config_iconpack or enableIconPack boolean.
 * findIconPackThemeApplicationInfo turns each match into a ThemeApplicationInfo holding its label
 * and its icon redrawn at 80dp. It then moves the pack labelled with the launcher's own name to
 * the front, renamed to theme_kitkat. findActivitiesForPackageByMainIntent wraps an activity query
 * so callers get an empty list instead of null.
 */
package com.zalnonex.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.launcher3.IconCache;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class Theme {

    public static final String THEME_PACKAGE_NOVA = "com.novalauncher.THEME";
    public static final String THEME_PACKAGE_APEX = "com.anddoes.launcher.THEME";
    public static final String THEME_PACKAGE_ADW = "org.adw.launcher.THEMES";
    public static final int THEME_TYPE_NOVA = 1;
    public static final int THEME_TYPE_APEX = 2;
    public static final int THEME_TYPE_ADW = 3;
    public static final int THEME_TYPE_DEFAULT = 0;
    private static final String TAG = "Theme";

    /**
     * Returns one entry per icon pack in the order the scan found them, apart from the default
     * pack. Every entry is tagged THEME_TYPE_NOVA, whatever launcher format the pack follows.
     */
    public static List<ThemeApplicationInfo> findIconPackThemeApplicationInfo(Context context, IconCache iconCache) {
        PackageManager pm = context.getPackageManager();
        List<ThemeApplicationInfo> list = new ArrayList<ThemeApplicationInfo>();
        List<ApplicationInfo> apps = findIconPackApplicationInfo(context);
        for (ApplicationInfo info : apps) {
            String label = info.loadLabel(pm).toString();
            // The icon is drawn rather than cast, so bitmap, adaptive and vector icons all work.
            Drawable icon = pm.getApplicationIcon(info);
            float density = context.getResources().getDisplayMetrics().density;
            // Icons are drawn 80dp square, e.g. 160x160 pixels at density 2.0.
            Bitmap bitmapResized = Bitmap.createBitmap((int) (80 * density), (int) (80 * density), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bitmapResized.getWidth(), bitmapResized.getHeight());
            icon.draw(new Canvas(bitmapResized));
            ThemeApplicationInfo i = new ThemeApplicationInfo(info, THEME_TYPE_NOVA, new BitmapDrawable(bitmapResized), label);
            list.add(i);
        }
        // Only the first pack whose label exactly equals application_name is chosen. The match is
        // by display label, not by package name.
        ThemeApplicationInfo defaultheme = null;
        for (ThemeApplicationInfo info : list) {
            if (info.label.equals(context.getString(R.string.application_name))) {
                defaultheme = info;
                break;
            }
        }
        // Move the launcher's own icon pack to the front under the default theme name
        try {
            // If no label matched, defaultheme is null. remove(null) changes nothing, the label
            // assignment throws NullPointerException, and the catch leaves the list in its
            // original order.
            list.remove(defaultheme);
            defaultheme.label = context.getString(R.string.theme_kitkat);
            list.add(0, defaultheme);
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Flags 0 adds no extra match filtering. A null result from queryIntentActivities becomes a
     * new empty list.
     */
    public static List<ResolveInfo> findActivitiesForPackageByMainIntent(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        if (list == null) {
            return new ArrayList<ResolveInfo>();
        }

        return list;
    }

    public static List<ApplicationInfo> findIconPackApplicationInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> list = new ArrayList<>();
        Resources resources;
        // GET_META_DATA fills each ApplicationInfo's metaData, although detection below reads the
        // package's resources instead.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo info : packages) {
            try {
                resources = packageManager.getResourcesForApplication(info.packageName);
                // getIdentifier returns 0 when the package has no such resource. config_iconpack
                // is tried first, and enableIconPack only as a fallback; a package with neither is
                // skipped.
                int id = resources.getIdentifier("config_iconpack", "bool", info.packageName);
                if (id == 0) {
                    id = resources.getIdentifier("enableIconPack", "bool", info.packageName);
                    if (id == 0)
                        continue;
                }
                // A package that declares the flag as false is left out.
                Boolean config_iconpack = resources.getBoolean(id);
                if (config_iconpack) {
                    list.add(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Resources for a package can fail to load with NameNotFoundException, for example
                // if it was uninstalled after listing. It is logged and skipped so the scan
                // continues.
                Log.d(TAG, "getFullResIconFromThemePackage NameNotFoundException");
            }
        }
        if (list == null) {
            return new ArrayList<ApplicationInfo>();
        }

        return list;
    }

    /**
     * Pairs a pack's ApplicationInfo with its display label and resized icon; label is mutable
     * because the default pack is renamed after creation.
     */
    public static class ThemeApplicationInfo {

        @Expose
        public ApplicationInfo applicationInfo;

        @Expose
        public int themeType;

        @Expose
        public Drawable appIcon;

        @Expose
        public String label;

        public ThemeApplicationInfo(ApplicationInfo applicationInfo, int themeType, Drawable appIcon, String label) {
            this.applicationInfo = applicationInfo;
            this.themeType = themeType;
            this.appIcon = appIcon;
            this.label = label;
        }
    }
}
