package com.pelmevex.android.service.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The manifest's "registry": per creative id, its assets by asset id.
 */
public class AssetRegistry {

    private final Map<String, Map<String, AssetInfo>> creatives = new HashMap<String, Map<String, AssetInfo>>();

    public AssetRegistry(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Iterator<String> ids = json.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject assets = json.optJSONObject(id);
            Map<String, AssetInfo> map = new HashMap<String, AssetInfo>();
            for (Iterator<String> a = assets.keys(); a.hasNext(); ) {
                String assetId = a.next();
                JSONObject asset = assets.optJSONObject(assetId);
                map.put(assetId, new AssetInfo(asset.optString("url"), asset.optLong("size")));
            }
            creatives.put(id, map);
        }
    }

    /** the creative's assets, or null for a creative the manifest does not list */
    public Map<String, AssetInfo> getAssets(String creativeId) {
        return creatives.get(creativeId);
    }
}
