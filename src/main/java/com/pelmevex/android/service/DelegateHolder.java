/*
 * Keeps one process-wide ServiceCallback, replaced on every setDelegate call.
 */
package com.pelmevex.android.service;

public class DelegateHolder {

    private static ServiceCallback delegate;
	
	public static void setDelegate (ServiceCallback d) {
		delegate = d;
	}
	
}
