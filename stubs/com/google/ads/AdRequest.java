package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the AdMob SDK's ad request, which no registry serves: it only collects the test
 * device ids that AppUtils.buildAdRequest adds.
 */
public class AdRequest {

    /** Stands for the emulator among the test devices. */
    public static final String a = "emulator";

    private final Set<String> testDevices = new LinkedHashSet<String>();

    /** Adds a test device id. */
    public AdRequest a(String testDevice) {
        testDevices.add(testDevice);
        return this;
    }
}
