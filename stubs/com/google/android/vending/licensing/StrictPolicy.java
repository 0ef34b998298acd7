package com.google.android.vending.licensing;

/**
 * Stand-in for the Google Play licensing client's strict policy, which no registry serves.
 */
public class StrictPolicy implements Policy {
}
