/*
 * Stand-in for the ironSource mediation SDK's error builder (obfuscated name kept as the adapters use it).
 */
package com.ironsource.mediationsdk.h;

import com.ironsource.mediationsdk.d.b_2;

public class d {

    /** Show failed: the ad unit has no ad to show. */
    public static b_2 a(String adUnit) {
        return new b_2(509, adUnit + " Show Fail - No ads to show");
    }

    /** Init failed. */
    public static b_2 b(String message, String adUnit) {
        return new b_2(508, adUnit + " Init Fail - " + message);
    }

    /** Load failed. */
    public static b_2 e(String message) {
        return new b_2(510, "Load Fail - " + message);
    }
}
