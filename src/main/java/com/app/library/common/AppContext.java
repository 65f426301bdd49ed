/*
 * Holds one shared Android Context in an eagerly created singleton; getContext returns null until
 * setContext has been called, and setContext returns the instance so calls can be chained.
 */
package com.app.library.common;

import android.content.Context;

public class AppContext {
	
	private static AppContext instance = new AppContext();
	protected Context context = null;

	private AppContext() {
	}
	
	public static AppContext getInstance() {
		return instance;
	}
	
	public AppContext setContext(Context context) {
		this.context = context;
		return this;
	}

	public Context getContext() {
		return context;
	}
}
