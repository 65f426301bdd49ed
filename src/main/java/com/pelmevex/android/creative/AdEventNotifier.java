/*
 * Turns ad lifecycle outcomes into in-process broadcasts. A ready ad is optionally tracked,
 * registered with the service and announced as "ad-did-load" with its url and ad unit. An
 * unavailable ad is always tracked and announced as "ad-did-fail" with its ad unit. One eagerly
 * built instance serves every caller, and both paths go through sendBroadcast, which uses
 * LocalBroadcastManager, so only receivers in the same process get them.
 */
package com.pelmevex.android.creative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmevex.android.metrics.EventTracker;
import com.pelmevex.android.service.PelmeVexService;

public class AdEventNotifier 
{
	/**
	 * Created when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final AdEventNotifier instance = new AdEventNotifier();
	
	public static final AdEventNotifier getInstance() {
		return instance;
	}
	
	private AdEventNotifier() {		
	}
	
	public void notifyAdReady(AdController controller, boolean trackImpression) {
		if(trackImpression)
			EventTracker.getInstance().track("OnAdReady", controller.getId(), controller);
		Bundle extras = new Bundle();
		extras.putString("url", controller.getSourceUrl());		
		extras.putString("adunit", controller.getAdId());		
		// The controller is handed to the service before the broadcast goes out, so the service
		// already holds it when any receiver reacts to "ad-did-load".
		PelmeVexService.addController(controller);
		// Takes the service's static instance as the context, while notifyAdUnavailable uses the
		// context its caller passes in.
		sendBroadcast(PelmeVexService.instance, "ad-did-load", extras);	
	}
	
	/**
	 * Synchronized on the notifier, so concurrent failure reports are tracked and broadcast one at
	 * a time; notifyAdReady takes no lock.
	 */
	public synchronized void notifyAdUnavailable(Context serviceInstance, AdController controller) {	
		EventTracker.getInstance().track("OnAdUnavailable", controller.getId(), controller);
		Bundle extras = new Bundle();
		extras.putString("adunit", controller.getAdId());
		sendBroadcast(serviceInstance, "ad-did-fail", extras);
	}	
	
	public void sendBroadcast(Context ctx, String name, Bundle content) {
		LocalBroadcastManager v4BroadcastManager = LocalBroadcastManager.getInstance(ctx);
		
    	// The event name becomes the intent action, so receivers must register for that exact
    	// string.
    	Intent intent = new Intent(name);
    	intent.putExtras(content);
    	v4BroadcastManager.sendBroadcast(intent);
	}
}
