package com.pelmevex.android.service.model;

import org.json.JSONObject;

/**
 * The manifest's ad source: its type ("doubleclick", "vast", "mapped"), base URL and property.
 */
public class AdSourceProperties {

    protected final JSONObject json;

    protected AdSourceProperties(JSONObject json) {
        this.json = json;
    }

    /** the properties for the source type the JSON names */
    public static AdSourceProperties from(JSONObject json) {
        if ("doubleclick".equals(json.optString("source_type"))) {
            return new DoubleClickProperties(json);
        }
        return new AdSourceProperties(json);
    }

    public String getSourceType() {
        return json.optString("source_type");
    }

    public String getBaseUrl() {
        return json.optString("base_url");
    }

    public String getPropertyId() {
        return json.optString("property_id");
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
