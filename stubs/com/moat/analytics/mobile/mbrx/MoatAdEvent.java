// Stand-in for Moat's viewability SDK (as repackaged for PelmeVex): a video event.
package com.moat.analytics.mobile.mbrx;

public class MoatAdEvent {

    public final MoatAdEventType type;

    public MoatAdEvent(MoatAdEventType type) {
        this.type = type;
    }
}
