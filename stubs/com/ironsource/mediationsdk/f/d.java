/*
 * Stand-in for the ironSource mediation SDK's banner smash: the host's callbacks for one adapter
 * (obfuscated names kept as the adapters call them).
 */
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;

public interface d {

    /** Init succeeded. */
    void A();

    /** Init failed. */
    void b(b_2 error);

    /** Loaded. */
    void v();

    /** Load failed. */
    void a(b_2 error);

    /** Presented. */
    void x();

    /** Dismissed. */
    void y();

    /** Clicked. */
    void w();

    /** Left the application. */
    void z();
}
