package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play licensing client, which no registry serves. There is no licence
 * server here, so every check is refused.
 */
public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /** Always answers that the app is not licensed. */
    public void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
