/*
 * Keeps one static AdContext, null until setContext is first called.
 */
package com.pelmevex.android.service.core;

public class AdContextHolder {

	private static AdContext context = null;
	
	public static void setContext(AdContext newContext) {
		context = newContext;
	}
	
}
