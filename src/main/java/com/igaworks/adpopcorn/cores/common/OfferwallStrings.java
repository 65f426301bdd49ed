/*
 * Holds the offerwall's display labels as public fields with English defaults, shared through one
 * lazily created instance.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/**
 * The offerwall's labels.
 */
public class OfferwallStrings {
    private static OfferwallStrings instance;

    public String title = "Offerwall";
    public String participatedLabel = "Joined";
    public String participatedAltLabel = "Done";
    public String comingSoonLabel = "Coming soon";
    public String altStatusLabel = "Unavailable";
    public String installLabel = "Install";
    public String executeLabel = "Run";
    public String otherLabel = "Join";

    /**
     * Synchronized so that concurrent first calls create one instance. The context is unused, and
     * any field change reaches every later caller.
     */
    public static synchronized OfferwallStrings getInstance(Context context) {
        if (instance == null) {
            instance = new OfferwallStrings();
        }
        return instance;
    }
}
