/*
 * Handles OK on the non-cancelable first-run dialog. It asks the activity to show the plan or bind
 * the builder service through updateWidgets(false), then stores false under the first-run
 * preference key.
 */
package org.dravavo.sliding.amp.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.dravavo.sliding.amp.R;

class FirstRunClickListener implements DialogInterface.OnClickListener {
	final MenuPlanActivity activity;

	FirstRunClickListener(MenuPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.updateWidgets(false);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(activity.getString(R.string.pref_key_first_run),
				false);
		// commit writes synchronously, so the next onResume reads false and skips the dialog.
		editor.commit();
	}
}
