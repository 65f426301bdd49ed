/*
 * Holds one mediation result in plain mutable fields: parse stores the JSON, and the content
 * stream and VAST source are set separately by callers.
 */
package com.pelmevex.android.service.model;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * A mediation result: its description, content and VAST source.
 */
public class MediationResponse {

    private JSONObject json;
    private InputStream content;
    private String vastSrc;

    /**
     * Keeps the object as given and reads no fields from it.
     */
    public void parse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public InputStream getContent() {
        return content;
    }

    public void setVastSrc(String vastSrc) {
        this.vastSrc = vastSrc;
    }
}
