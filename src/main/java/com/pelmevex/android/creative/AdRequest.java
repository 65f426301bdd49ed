package com.pelmevex.android.creative;

import android.os.Bundle;

/**
 * One ad request, read from the "init-ad" extras: the zone ("adunit") and the property it runs
 * under.
 */
public class AdRequest {

    private final String zone;
    private String property;

    public AdRequest(Bundle extras) {
        this.zone = extras == null ? null : extras.getString("adunit");
    }

    public String getZone() {
        return zone;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }
}
