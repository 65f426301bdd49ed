/*
 * Hands out the ad manager by calling PelmeVexService.getAdLoader on each request; nothing is
 * cached here.
 */
package com.pelmevex.android.service.util;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.engine.ads.AdManager;

/**
 * Reaches the running service's parts.
 */
public class ServiceLocator {

    public static AdManager getAdManager() {
        return PelmeVexService.getAdLoader();
    }
}
