package com.pelmevex.android.service.model;

import org.json.JSONObject;

/**
 * The manifest's mediation entry: how and where to ask for a mediated ad.
 */
public class AdTypes {

    public static String MEDIATION = "mediation";

    private final JSONObject json;
    private String mediaUrl;

    public AdTypes(JSONObject json) {
        this.json = json;
    }

    public String getMethod() {
        return json.optString("method");
    }

    public String getUrl() {
        return json.optString("url");
    }

    public JSONObject getBody() {
        JSONObject body = json.optJSONObject("body");
        return body == null ? new JSONObject() : body;
    }

    public String getMediationJson() {
        return json.optString("mediation_json");
    }

    /** the media URL is the entry's own, or its URL when it names none */
    public void resolveMediaUrl() {
        mediaUrl = json.optString("media_url", getUrl());
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
