// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): a video event.
package com.moat.analytics.mobile.mbrx;

public class MoatAdEvent {

    public MoatAdEvent(MoatAdEventType type) {
    }
}
