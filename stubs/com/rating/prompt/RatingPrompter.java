package com.rating.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Replacement for the rating prompt library, which no registry serves. It counts launches and the
 * days since the first one, and once both thresholds are met asks the user to rate the app,
 * opening its market page on yes. A yes or a no ends the asking; a dismissed prompt asks again.
 */
public class RatingPrompter {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private long daysUntilPrompt = 0;
    private long launchesUntilPrompt = 0;
    private boolean enabled = false;

    public RatingPrompter(Activity activity) {
        this.activity = activity;
    }

    public RatingPrompter setDaysUntilPrompt(long days) {
        daysUntilPrompt = days;
        return this;
    }

    public RatingPrompter setLaunchesUntilPrompt(long launches) {
        launchesUntilPrompt = launches;
        return this;
    }

    public RatingPrompter setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** Counts this launch, then prompts when enabled and both thresholds are met. */
    public void init() {
        final SharedPreferences prefs = activity.getSharedPreferences("rating_prompter",
                Context.MODE_PRIVATE);
        if (prefs.getBoolean("done", false)) {
            return;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong("first_launch", now);
        long launches = prefs.getLong("launches", 0) + 1;
        prefs.edit().putLong("first_launch", firstLaunch).putLong("launches", launches).commit();

        if (enabled && launches >= launchesUntilPrompt
                && now - firstLaunch >= daysUntilPrompt * DAY_MILLIS) {
            DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs.edit().putBoolean("done", true).commit();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=" + activity.getPackageName())));
                    }
                }
            };
            new AlertDialog.Builder(activity)
                    .setMessage("Enjoying this app? Please take a moment to rate it.")
                    .setPositiveButton("Rate it", answer)
                    .setNegativeButton("No, thanks", answer)
                    .show();
        }
    }
}
