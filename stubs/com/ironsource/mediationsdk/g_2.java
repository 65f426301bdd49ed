/*
 * Stand-in for the ironSource mediation SDK's banner size (obfuscated name kept as the adapters use it).
 */
package com.ironsource.mediationsdk;

public enum g_2 {
    BANNER, LARGE, RECTANGLE, TABLET, SMART
}
