// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): the video event types used.
package com.moat.analytics.mobile.mbrx;

public enum MoatAdEventType {
    AD_EVT_COMPLETE
}
