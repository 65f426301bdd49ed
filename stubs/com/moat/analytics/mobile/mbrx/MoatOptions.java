// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): options passed to start.
package com.moat.analytics.mobile.mbrx;

public class MoatOptions {
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
}
