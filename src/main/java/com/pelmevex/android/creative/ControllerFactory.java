package com.pelmevex.android.creative;

import android.os.Bundle;

import com.pelmevex.android.service.model.AdTypes;

/**
 * Makes the controller of each kind of ad.
 */
public class ControllerFactory {

    private static final ControllerFactory instance = new ControllerFactory();

    public static ControllerFactory getInstance() {
        return instance;
    }

    /** no usable ad for the request */
    public AdController createFallback(AdRequest request) {
        return new EmptyCreative(request);
    }

    /** the server's default content */
    public AdController createBackfill(AdRequest request) {
        return new AdController(request, "default");
    }

    /** the controller of a template type, or null for a type this SDK does not know */
    public AdController create(String type, AdRequest request) {
        if ("pelmevex".equals(type)) {
            return new CreativeRequest(request);
        } else if ("vast".equals(type)) {
            return new VastCreative(request);
        } else if (AdTypes.MEDIATION.equals(type)) {
            return new AdController(request, AdTypes.MEDIATION);
        }
        return null;
    }

    /** a VAST controller for the zone */
    public AdController createController(String zoneId) {
        Bundle extras = new Bundle();
        extras.putString("adunit", zoneId);
        return new VastCreative(new AdRequest(extras));
    }
}
