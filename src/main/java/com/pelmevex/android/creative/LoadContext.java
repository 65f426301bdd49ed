package com.pelmevex.android.creative;

import com.pelmevex.android.service.engine.ads.AdEngine;
import com.pelmevex.android.service.engine.ads.AdProvider;
import com.pelmevex.android.service.engine.ads.EngineSession;
import com.pelmevex.android.service.model.AssetRegistry;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What one ad request works with: the engine's session, manifest and ad sources, and the
 * extraction of ids from markup or JSON.
 */
public class LoadContext {

    /** how long a request waits for the manifest of a service that is still starting */
    private static final long MANIFEST_WAIT_MS = 15000;

    private final AdEngine engine;

    public LoadContext(AdEngine engine) {
        this.engine = engine;
    }

    /** the ad source manager, once the manifest has set its source */
    public AdProvider loadProvider() throws Exception {
        if (engine == null || !engine.getAdManager().awaitManifest(MANIFEST_WAIT_MS)) {
            throw new IllegalStateException("no ad manifest");
        }
        return engine.getSourceManager();
    }

    public EngineSession getSession() {
        return engine.getSession();
    }

    public EngineSession getEngineSession() {
        return engine.getSession();
    }

    public AssetRegistry getAssetRegistry() {
        return engine.getAdManager().getAssetRegistry();
    }

    /** the JSON key's value when json is given, otherwise group 1 of the regex in the markup */
    public static String extract(String markup, JSONObject json, String regex, String jsonKey) {
        if (json != null) {
            return json.has(jsonKey) ? json.optString(jsonKey) : null;
        }
        return extractGroup(markup, regex, 1);
    }

    public static String extractGroup(String markup, String regex, int group) {
        if (markup == null) {
            return null;
        }
        Matcher m = Pattern.compile(regex).matcher(markup);
        return m.find() ? m.group(group) : null;
    }
}
