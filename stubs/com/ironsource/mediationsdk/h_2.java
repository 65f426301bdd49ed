/*
 * Stand-in for the ironSource mediation SDK's adapter integration data (obfuscated name kept as the
 * adapters use it): what an adapter needs in the manifest and on the class path.
 */
package com.ironsource.mediationsdk;

import android.util.Pair;

import java.util.ArrayList;

public class h_2 {

    /** Provider name and adapter version. */
    public final String a;
    public final String b;
    /** Activities the adapter needs. */
    public String[] c;
    /** Libraries the adapter needs: class name and artifact. */
    public ArrayList<Pair<String, String>> e;
    /** Services the adapter needs. */
    public String[] g;
    public boolean h;

    public h_2(String name, String version) {
        a = name;
        b = version;
    }
}
