/*
 * A lazily created, process-wide registry that maps source type names to three providers built
 * once in the constructor. setProperties looks up the provider for the properties' source type,
 * makes it current and hands it the properties. getProvider2 then returns that provider, or null
 * before any successful setProperties. An unknown source type is only logged and leaves the
 * current provider as it was.
 */
package com.pelmevex.android.service.core;

import android.content.Context;

import com.pelmevex.android.service.engine.ads.AdProvider;
import com.pelmevex.android.service.engine.ads.AdProvider2;
import com.pelmevex.android.service.model.AdSourceProperties;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class AdSourceManager implements AdProvider {

	static AdProvider instance = null;
	
	AdProvider2 currentProvider;
	
	final ConcurrentMap<String, AdProvider2> providers = new ConcurrentHashMap<String, AdProvider2>();
	
	@Override
	public AdProvider2 getProvider2() {
		return currentProvider;
	}
	
	private AdSourceManager(Context context) {
		this.providers.put("doubleclick", new DoubleClickProvider());
		this.providers.put("vast", new VastProvider());
		this.providers.put("mapped", new MappedProvider());
	}
	
	public static synchronized AdProvider getInstance(Context context) {

		if (instance == null) {
			// The context is used only on the first call; later calls return the existing instance
			// whatever context they pass.
			instance = new AdSourceManager(context);
		}
		
		return instance;
	}
	
	@Override 
	public void setProperties(AdSourceProperties properties) {
		
		final String propertyType = properties.getSourceType();
		
		AdProvider2 provider = this.providers.get(propertyType);
		if (provider == null) {
			Logger.logAdSourceManager("unable to register ad_source properties for source_type " + propertyType);
		} else {
			currentProvider = provider;
			provider.setAd(properties);
			Logger.logAdSourceProvider("set adsource properties - " + properties);
		}
	}
	
}
