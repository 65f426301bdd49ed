package com.socdm.d.adgeneration.nativead;

import com.socdm.d.adgeneration.utils.BeaconUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad built from its JSON form (assets, link, imptrackers, nativeadtype).
 */
public class ADGNativeAd {
    private final List imptrackers = new ArrayList();

    public ADGNativeAd(JSONObject json) throws JSONException {
        JSONArray trackers = json.optJSONArray("imptrackers");
        if (trackers != null) {
            for (int i = 0; i < trackers.length(); i++) {
                imptrackers.add(trackers.getString(i));
            }
        }
    }

    public List getImptrackers() {
        return imptrackers;
    }

    /**
     * Fires every tracker URL. The callers' flag does not change what is sent.
     */
    public static void callTrackers(List trackers, boolean flag) {
        if (trackers == null) {
            return;
        }
        for (Object url : trackers) {
            BeaconUtils.callBeacon((String) url);
        }
    }
}
