package com.zalnonex.launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * An extra HOME activity, disabled in the manifest. makePreferred enables it for a moment so the
 * system shows its home chooser; it shows nothing and finishes if it is ever started.
 */
public class FakeHomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once, so a start never leaves an empty screen behind.
		finish();
	}
}
