/*
 * Configures SdkCore with the context, event id and service name, then starts a SenderThread.
 */
package it.dorlatro.sdk;

import android.content.Context;

/**
 * Avvia l'invio dei dati
 */
public class SenderStarter {
    public static void startSending(Context context, int eventId, String serviceName) {
        SdkCore.setup(context, eventId, serviceName);
        new SenderThread().start();
    }
}
