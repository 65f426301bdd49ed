// Stand-in for IAS's AVID viewability SDK (as repackaged for PelmeVex): starts plain sessions.
package com.integralads.avid.library.pelmevex.session;

import android.content.Context;

public class AvidAdSessionManager {

    public static AvidManagedVideoAdSession startAvidManagedVideoAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        return new AvidManagedVideoAdSession();
    }

    public static AvidVideoAdSession startAvidVideoAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        return new AvidVideoAdSession();
    }
}
