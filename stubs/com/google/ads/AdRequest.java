package com.google.ads;

/**
 * Stand-in for the AdMob SDK's ad request, which no registry serves. There is no ad server, so
 * the test devices that AppUtils.buildAdRequest adds change nothing.
 */
public class AdRequest {

    /** Stands for the emulator among the test devices. */
    public static final String a = "emulator";

    /** Adds a test device id. */
    public AdRequest a(String testDevice) {
        return this;
    }
}
