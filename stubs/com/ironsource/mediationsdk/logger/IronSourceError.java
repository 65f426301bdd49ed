/*
 * Stand-in for the ironSource mediation SDK's error value (app-facing name); d.b_2 is the same
 * error under the obfuscated name the adapters use.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    private final int mCode;
    private final String mMessage;

    public IronSourceError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + mCode + ", errorMessage:" + mMessage;
    }
}
