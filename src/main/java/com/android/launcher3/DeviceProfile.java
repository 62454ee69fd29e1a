package com.android.launcher3;

/**
 * The grid and size settings that the settings screens edit; PrefUtils keeps it as JSON.
 * Size levels run 0..20, where 10 is 100%.
 */
public class DeviceProfile {
	/**
	 * Defaults are a 4x4 portrait grid and a 6-wide, 4-high landscape grid. After a restore, the
	 * grid dialog reads these 4s back.
	 */
	public float numRows = 4;
	public float numColumns = 4;
	public float landscapeNumRows = 4;
	public float landscapeNumCols = 6;
	public float folderNumRows = 3;
	public float folderNumCols = 3;
	public int allAppsNumRows = 5;
	public int allAppsNumCols = 4;
	public int allAppsLandscapeNumRows = 4;
	public int allAppsLandscapeNumCols = 6;
	public int numHotseatIcons = 5;
	/**
	 * Level 14 shows as 120%, four steps above level 10, which is 100%.
	 */
	public int iconSizeLevel = 10;
	public int iconTextSizeLevel = 10;
	public int hotseatIconSizeLevel = 10;
	public int folderIconSizeLevel = 10;
	public int drawerIconSizeLevel = 10;
}
