package com.pelmevex.android.service.core;

import android.content.Context;

import com.pelmevex.android.service.engine.ads.AdEngine;
import com.pelmevex.android.service.engine.ads.AdManager;
import com.pelmevex.android.service.engine.ads.AdProvider;
import com.pelmevex.android.service.engine.ads.EngineSession;

/**
 * Singleton factory giving access to the ad loader, the ad network and
 * the ad source manager.
 */
public class AdProviderFactory implements AdEngine {

	private static AdProviderFactory instance = null;
	
	private final Context context;
	
	/**
	 * Retrieve a single instance of the AdProviderFactory for the specified context.
	 * 
	 * @param context The context used to create the instance
	 * @return Singleton instance.
	 */
	public static synchronized AdProviderFactory getInstance(Context context) {

		// The first caller's context is kept for the life of the process, and contexts passed
		// later are ignored.
		if (instance == null) {
			instance = new AdProviderFactory(context);
		}
		
		return instance;
	}
	
	/**
	 * Construct the factory instance with the specified context.
	 * 
	 * @param context The context passed on to the created instances
	 */
	private AdProviderFactory(Context context) {
		this.context = context;
	}
	
	@Override
	public void finalize() throws Throwable {
		
	}
	
	@Override
	public EngineSession getSession() {
		return AdLoader.getInstance(this.context);
	}
	
	@Override
	public AdManager getAdManager() {
		return AdNetwork.getInstance(this.context);
	}
	
	// Source
	
	@Override
	public AdProvider getSourceManager() {
		// AdSourceManager keeps its first instance, so this context matters only when that
		// instance is first created.
		return AdSourceManager.getInstance(this.context);
	}
}
