// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a session's context.
package com.integralads.avid.library.pelmevex.session;

public class ExternalAvidAdSessionContext {

    public final String partnerVersion;
    public final boolean deferred;

    public ExternalAvidAdSessionContext(String partnerVersion, boolean deferred) {
        this.partnerVersion = partnerVersion;
        this.deferred = deferred;
    }
}
