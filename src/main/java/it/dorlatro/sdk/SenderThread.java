/*
 * Posts one event, built from the shared SdkState, as a JSON body to the URL in the
 * dorlatro.endpoint system property, and does nothing when that property is unset or empty. run
 * merges extra params, user properties, the current event map and device fields into one
 * key-sorted map, hands it to HashUtils.addDigest, then writes it and reads the status. A 2xx
 * answer clears SdkState.firstRun, and SdkState.sending is true for the length of the attempt.
 */
package it.dorlatro.sdk;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Invia l'evento preparato, firmato, all'endpoint degli eventi.
 */
public class SenderThread extends Thread {

    /** system property naming the URL events are posted to; unset, nothing is sent */
    public static final String ENDPOINT_PROPERTY = "dorlatro.endpoint";

    @Override
    public void run() {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null || endpoint.length() == 0) {
            SdkCore.log("SenderThread: no endpoint set");
            return;
        }
        // Set only after the endpoint check and reset in the finally block, however the send ends.
        SdkState.sending = true;
        try {
            SortedMap payload = buildPayload();
            // Called on the final map once every field is in, so anything it adds to the map is
            // sent too.
            HashUtils.addDigest(payload);
            HttpURLConnection con = (HttpURLConnection) new URL(endpoint).openConnection();
            try {
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = con.getOutputStream();
                try {
                    out.write(new JSONObject(payload).toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                int status = con.getResponseCode();
                // Any 2xx passes, since 204 / 100 is 2; 304 or 500 are only logged.
                if (status / 100 == 2) {
                    // Cleared only after a successful send, so first_run stays true in later
                    // payloads until one succeeds.
                    SdkState.firstRun = false;
                } else {
                    SdkCore.log("SenderThread: endpoint answered " + status);
                }
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            SdkCore.log("SenderThread: " + e);
        } finally {
            SdkState.sending = false;
        }
    }

    /** the event with the device, the app's user properties and the extra params, as strings */
    private static SortedMap buildPayload() {
        SortedMap<String, String> payload = new TreeMap<String, String>();
        // Later puts override earlier ones: the event map beats user properties and extra params,
        // and the device fields below beat all three.
        putAll(payload, SdkState.extraParams);
        putAll(payload, SdkState.userProps);
        // Same lock that SdkCore.setup holds while clearing and refilling the map, so a
        // half-written event is never copied.
        synchronized (SdkState.eventMap) {
            putAll(payload, SdkState.eventMap);
        }
        payload.put("language", SdkState.language);
        payload.put("country", SdkState.country);
        payload.put("device_model", SdkState.deviceModel);
        payload.put("device_brand", SdkState.deviceBrand);
        payload.put("device_manufacturer", SdkState.deviceManufacturer);
        payload.put("os_version", SdkState.osVersion);
        payload.put("tz_offset", String.valueOf(SdkState.timeZoneOffset));
        payload.put("tz_id", SdkState.timeZoneId);
        payload.put("first_run", String.valueOf(SdkState.firstRun));
        // user_id and advertising_id are left out when null.
        if (SdkState.userId != null) {
            payload.put("user_id", SdkState.userId);
        }
        if (SdkState.advertisingId != null) {
            payload.put("advertising_id", SdkState.advertisingId);
        }
        payload.put("app_id", String.valueOf(SdkState.appId));
        return payload;
    }

    private static void putAll(SortedMap<String, String> payload, Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Null values are skipped; keys and values are turned into text with String.valueOf.
            if (e.getValue() != null) {
                payload.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
    }
}
