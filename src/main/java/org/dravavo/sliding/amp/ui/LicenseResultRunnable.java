package org.dravavo.sliding.amp.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.dravavo.sliding.amp.R;
import org.dravavo.sliding.amp.util.AppUtils;

/**
 * Records the license result in preferences, then opens the tablet or phone menu plan and closes
 * the startup screen.
 */
class LicenseResultRunnable implements Runnable {
	final StartupActivity activity;

	private final boolean unlicensed;

	LicenseResultRunnable(StartupActivity activity, boolean unlicensed) {
		this.activity = activity;
		this.unlicensed = unlicensed;
	}

	@Override
	public void run() {
		if (Log.isLoggable(StartupActivity.TAG, Log.DEBUG)) {
			if (unlicensed) {
				Log.d(StartupActivity.TAG,
						"Unable to verify license key. Starting free app.");
			} else {
				Log.d(StartupActivity.TAG, "License key verified.");
			}
		}

		// Save the bacon mode for future use.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		// Written only when it differs from the stored value. pref_key_bacon (the ad-free mode)
		// ends up equal to !unlicensed, and showMenuPlan requests ads only when it is false, so
		// the free app shows ads.
		if (prefs.getBoolean(activity.getString(R.string.pref_key_bacon), false) == unlicensed) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(activity.getString(R.string.pref_key_bacon),
					!unlicensed);
			// commit is synchronous, so the menu plan activity started below already sees the new
			// value.
			editor.commit();
		}

		// And done.
		Intent nextActivity = null;
		if (AppUtils.getInstance().isTablet(activity.getApplicationContext())) {
			if (Log.isLoggable(StartupActivity.TAG, Log.DEBUG)) {
				Log.d(StartupActivity.TAG,
						"Starting tablet menu plan activity.");
			}
			nextActivity = new Intent(
					activity.getString(R.string.intent_action_menu_plan_mp_activity));
		} else {
			if (Log.isLoggable(StartupActivity.TAG, Log.DEBUG)) {
				Log.d(StartupActivity.TAG,
						"Starting phone menu plan activity.");
			}
			nextActivity = new Intent(
					activity.getString(R.string.intent_action_menu_plan_vp_activity));
		}
		// CLEAR_TOP together with finish keeps the startup activity off the back stack, so back
		// from the menu plan does not return to the license check.
		nextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(nextActivity);
		activity.finish();
	}
}
