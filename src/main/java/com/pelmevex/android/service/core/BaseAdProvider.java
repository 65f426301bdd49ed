package com.pelmevex.android.service.core;

import com.pelmevex.android.service.engine.ads.AdProvider2;

import java.util.Map;

/**
 * Base class for ad providers; holds the ad source properties and
 * fetches creatives over HTTP.
 */
public abstract class BaseAdProvider<T> implements AdProvider2<T> {

	/**
	 * Null until setAd is called, so subclasses check for null before use.
	 */
	protected T ad = null;
	
	@Override
	public void setAd(T ad) {
		this.ad = ad;
	}
	
	/**
	 * Returns null for a malformed URL or a failed request.
	 */
	public String fetchCreative(String url, Map<String, String> headers) {
		return HttpUtil.fetchText(url, headers);
	}
}
