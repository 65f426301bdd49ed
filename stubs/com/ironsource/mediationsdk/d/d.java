/*
 * Stand-in for the ironSource mediation SDK's logger (obfuscated name kept as the adapters use it).
 * The stand-in writes no log: messages are dropped.
 */
package com.ironsource.mediationsdk.d;

public class d {

    private static final d INSTANCE = new d();

    public static d c() {
        return INSTANCE;
    }

    public void a(c_2.a_2 tag, String message, int level) {
    }
}
