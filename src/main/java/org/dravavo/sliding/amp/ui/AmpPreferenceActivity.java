/*
 * Shows the app's settings by inflating the preferences XML resource into this preference activity
 * when it is created.
 */
package org.dravavo.sliding.amp.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import org.dravavo.sliding.amp.R;

/**
 * The settings screen, opened by AppUtils.openPreferenceScreen.
 */
public class AmpPreferenceActivity extends SherlockPreferenceActivity {

	/**
	 * Loading preferences at the activity level is deprecated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
