package it.dorlatro.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Funzioni di base dell'SDK: log e preparazione di un evento.
 */
public class SdkCore {

    /** logs only in debug mode */
    static void log(String message) {
        if (SdkState.debugMode) {
            Log.d("Dorlatro", message);
        }
    }

    /**
     * Prepares the event to send: its id, the service it comes from and when it happened.
     */
    static void setup(Context context, int eventId, String serviceName) {
        if (SdkState.context == null && context != null) {
            SdkState.context = context.getApplicationContext();
        }
        synchronized (SdkState.eventMap) {
            SdkState.eventMap.clear();
            SdkState.eventMap.put("event_id", String.valueOf(eventId));
            SdkState.eventMap.put("service_name", serviceName);
            SdkState.eventMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
}
