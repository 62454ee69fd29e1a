package com.android.launcher3;

import android.content.Context;

import com.zalnonex.launcher.PrefUtils;

/**
 * Keeps the device profile that the settings saved; when none is saved, the defaults are saved.
 */
public class DynamicGrid {

	private final Context mContext;
	private DeviceProfile mProfile;

	public DynamicGrid(Context context) {
		mContext = context;
		reloadDeviceProfile();
	}

	/**
	 * A null load means nothing is stored or the JSON does not parse. Defaults are then saved, so
	 * later loads find a profile.
	 */
	public void reloadDeviceProfile() {
		mProfile = PrefUtils.loadDeviceProfile(mContext);
		if (mProfile == null) {
			mProfile = new DeviceProfile();
			PrefUtils.saveDeviceProfile(mContext, mProfile);
		}
	}

	public DeviceProfile getDeviceProfile() {
		return mProfile;
	}
}
