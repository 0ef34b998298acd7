package com.google.ads.mediation;

/**
 * Stand-in for the AdMob SDK's mediation extras type, which no registry serves. The app's own
 * com.google.ads.mediation.a.a implements it; nothing calls a member of it.
 */
public interface h {
}
