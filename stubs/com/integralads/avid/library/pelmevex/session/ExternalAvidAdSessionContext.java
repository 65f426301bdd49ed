// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): a session's context.
package com.integralads.avid.library.pelmevex.session;

public class ExternalAvidAdSessionContext {

    public ExternalAvidAdSessionContext(String partnerVersion, boolean deferred) {
    }
}
