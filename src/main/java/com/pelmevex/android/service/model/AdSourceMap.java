/*
 * Parses the manifest's ad_vars object into a concurrent map from zone id to a list of AdSource,
 * one per array element, each mapping a creative type to its vars by name. A null object leaves
 * the map empty. toFileName turns an asset URL into a cache file name.
 */
package com.pelmevex.android.service.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The manifest's "ad_vars": per zone, a list of {type: {name: value}} sources.
 */
public class AdSourceMap {

    private final ConcurrentMap<String, List<AdSource>> entries = new ConcurrentHashMap<String, List<AdSource>>();

    public AdSourceMap(JSONObject json) {
        if (json == null) {
            return;
        }
        for (Iterator<String> zones = json.keys(); zones.hasNext(); ) {
            String zone = zones.next();
            JSONArray list = json.optJSONArray(zone);
            List<AdSource> sources = new ArrayList<AdSource>();
            // A zone whose value is not an array gets an empty list rather than being skipped.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject types = list.optJSONObject(i);
                AdSource source = new AdSource();
                for (Iterator<String> t = types.keys(); t.hasNext(); ) {
                    String type = t.next();
                    JSONObject vars = types.optJSONObject(type);
                    HashMap<String, String> params = new HashMap<String, String>();
                    for (Iterator<String> n = vars.keys(); n.hasNext(); ) {
                        String name = n.next();
                        // optString stores every var as text, so a number 5 becomes "5".
                        params.put(name, vars.optString(name));
                    }
                    source.typeParams.put(type, params);
                }
                sources.add(source);
            }
            entries.put(zone, sources);
        }
    }

    /** a file name for the cached copy of url */
    public static String toFileName(String url) {
        return url.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public ConcurrentMap<String, List<AdSource>> getEntries() {
        return entries;
    }
}
