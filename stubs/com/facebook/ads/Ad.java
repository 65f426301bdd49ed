/*
 * Stand-in for Audience Network's Ad (com.facebook.ads.Ad): an ad that can be loaded.
 */
package com.facebook.ads;

public interface Ad {

    void loadAd();
}
