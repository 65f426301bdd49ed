/*
 * Holds a single static ServiceCallback, replaced by each setListener call.
 */
package com.pelmevex.android.service;

public class ListenerHolder {
	
	private static ServiceCallback listener;

	public static void setListener (ServiceCallback l) {
		listener = l;
	}
	
}
