/*
 * Shows every launchable app as a checkable row with its label and icon, ticked when its flattened
 * component name is in the stored hidden list. Each tap updates that list in memory and writes it
 * back through PrefUtils. It then calls SettingsActivity2.applyChanges, which the tests show sets
 * the restart flag that Launcher acts on when it resumes.
 */
package com.zalnonex.launcher;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.launcher3.AppInfo;
import com.android.launcher3.LauncherAppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every launchable app; a ticked app is hidden from the drawer.
 */
public class HideAppsActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView mListView;
	ArrayList<AppInfo> mApps;
	List<String> mHideApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hide_apps);
		setTitle(R.string.title_activity_hide_apps);

		// The adapter is given this same list, so a row's position is also its index into mApps.
		mApps = LauncherAppState.getInstance().getModel().getBgAllAppListClone();
		mHideApps = PrefUtils.getHideApps(this);
		// getHideApps gives [""] when nothing is stored
		mHideApps.remove("");

		mListView = (ListView) findViewById(R.id.listView_all_apps);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<AppInfo>(this, android.R.layout.simple_list_item_multiple_choice,
				android.R.id.text1, mApps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				AppInfo app = getItem(position);
				tv.setText(app.getTitle());
				tv.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), app.getIcon()), null,
						null, null);
				return tv;
			}
		});
		// This runs after setAdapter, because the ListView keeps checked state by position.
		for (int i = 0; i < mApps.size(); i++) {
			mListView.setItemChecked(i, mHideApps.contains(mApps.get(i).getComponentName().flattenToString()));
		}
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = mApps.get(position).getComponentName().flattenToString();
		// Removing first and adding back only when checked keeps each name in the list at most
		// once, whichever way the tick went. If the name is already absent, remove does nothing.
		mHideApps.remove(name);
		if (mListView.isItemChecked(position)) {
			mHideApps.add(name);
		}
		PrefUtils.setHideApps(this, mHideApps);
		SettingsActivity2.applyChanges(this);
	}
}
