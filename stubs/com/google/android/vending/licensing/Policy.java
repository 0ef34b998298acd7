package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing client's policy type, which no registry serves.
 */
public interface Policy {

    /** Reason given when the app is not licensed. */
    int NOT_LICENSED = 1;
}
