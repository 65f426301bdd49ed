/*
 * Stand-in for the ironSource mediation SDK's error value under its obfuscated name, as the adapters
 * and ICHomeActivity use it; it is the app-facing IronSourceError.
 */
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class b_2 extends IronSourceError {

    public b_2(int code, String message) {
        super(code, message);
    }
}
