/*
 * Stand-in for Fabric (io.fabric.sdk.android.Fabric), the host of the crash-reporting kit. Plain:
 * it starts once per process and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    /**
     * Starts Fabric with the given kits; later calls return the first instance.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
