/*
 * Stand-in for the ironSource mediation SDK's rewarded-video smash: the host's callbacks for one
 * adapter (obfuscated names kept as the adapters call them).
 */
package com.ironsource.mediationsdk.f;

import com.ironsource.mediationsdk.d.b_2;

public interface u {

    /** Availability changed. */
    void b(boolean available);

    /** Show failed. */
    void a(b_2 error);

    /** Opened. */
    void y();

    /** Closed. */
    void z();

    /** Started. */
    void A();

    /** Ended. */
    void B();

    /** Rewarded. */
    void C();

    /** Clicked. */
    void D();
}
