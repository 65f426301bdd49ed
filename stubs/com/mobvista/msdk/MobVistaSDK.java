/*
 * Stand-in for MobVista's SDK entry (com.mobvista.msdk.MobVistaSDK). Plain: it builds the
 * configuration map from the app id and key; init has no server to register with.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
    }
}
