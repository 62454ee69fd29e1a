package com.android.launcher3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalnonex.launcher.PrefUtils;
import com.zalnonex.launcher.R;
import com.zalnonex.launcher.SettingsActivity2;

/**
 * The home screen's start. It shows the settings button; the workspace, dock and drawer are not
 * part of this code.
 */
public class Launcher extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		findViewById(R.id.settings_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings and the icon editor set the restart flag; their changes apply here.
		if (PrefUtils.needRestart(this)) {
			// The flag must be cleared before recreate(). Otherwise the new instance's onResume
			// would see it and recreate again, endlessly.
			PrefUtils.setRestart(this, false);
			// The profile is reloaded first so the recreated activity reads the newly saved
			// values.
			LauncherAppState.getInstance().getDynamicGrid().reloadDeviceProfile();
			recreate();
		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, SettingsActivity2.class));
	}
}
