package com.pelmevex.android.service.core;

/**
 * Ad source of type "vast": addressed as "mapped"; its zones answer with VAST creatives.
 */
public class VastProvider extends MappedProvider {
}
