package com.pelmevex.android.service.model;

import org.json.JSONObject;

/**
 * A DoubleClick ad source: a URL template, or a base URL with targeting.
 */
public class DoubleClickProperties extends AdSourceProperties {

    DoubleClickProperties(JSONObject json) {
        super(json);
    }

    /** the template, or null when the base URL form is used */
    public String getUrlTemplate() {
        return json.has("url_template") ? json.optString("url_template") : null;
    }

    public String getTargeting() {
        return json.optString("targeting");
    }

    public String getFeatures() {
        return json.optString("features");
    }

    public String getSize() {
        return json.optString("size");
    }

    public String getExtraArgs() {
        return json.optString("extra_args");
    }
}
