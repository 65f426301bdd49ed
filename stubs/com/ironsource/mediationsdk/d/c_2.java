/*
 * Stand-in for the ironSource mediation SDK's log source (obfuscated name kept as the adapters use it).
 */
package com.ironsource.mediationsdk.d;

public class c_2 {

    /** Log tags. */
    public enum a_2 {
        INTERNAL
    }
}
