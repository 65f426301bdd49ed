/*
 * Holds an ADG only through a weak reference and forwards the no-argument isAd and noAd events to
 * abstract overloads that take that ADG. Events are dropped once the ADG has been
 * garbage-collected.
 */
package com.socdm.d.adgeneration;

import java.lang.ref.WeakReference;

/**
 * ADG内部で広告受信成功・失敗を管理するためのリスナー
 *
 */
abstract class ADGCheckListener implements AdEventListener {

    WeakReference adgRef;

    ADGCheckListener(final ADG adg) {
        super();
        adgRef = new WeakReference(adg);
    }

    public void isAd()
    {
        final ADG adg = (ADG) adgRef.get();
        if (adg != null) {
            isAd(adg);
        }
    }

    public abstract void isAd(final ADG adg);


    public void noAd()
    {
        final ADG adg = (ADG) adgRef.get();
        if (adg != null) {
            noAd(adg);
        }
    }

    public abstract void noAd(final ADG adg);

}
