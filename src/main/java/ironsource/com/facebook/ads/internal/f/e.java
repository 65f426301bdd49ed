/*
 * Turns an exception and an environment map into a crash event JSON object and hands it to
 * CrashLogger, where it waits for upload.
 */
package ironsource.com.facebook.ads.internal.f;

import android.content.Context;

import ironsource.com.facebook.ads.internal.crashlog.CrashLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Reports an exception: it becomes a crash event waiting for upload.
 */
public class e {

    public static void a(Exception exception, Context context, Map<String, String> environment) {
        try {
            // The environment's entries become the data object's keys, and the exception's text is
            // added beside them, replacing any "exception" entry already there.
            JSONObject data = new JSONObject(environment);
            data.put("exception", String.valueOf(exception));
            JSONObject event = new JSONObject();
            event.put("id", UUID.randomUUID().toString());
            event.put("type", "crash");
            // Dividing by 1000.0 keeps the fraction, so 12345 ms is written as 12.345 seconds.
            event.put("time", System.currentTimeMillis() / 1000.0);
            event.put("data", data);
            event.put("attempt", "0");
            CrashLogger.addEvent(event);
        } catch (JSONException e) {
            // The keys are valid.
        }
    }
}
