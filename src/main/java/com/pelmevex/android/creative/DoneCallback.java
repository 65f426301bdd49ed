/*
 * Declares a single no-argument hook that code calls to signal that an operation has finished.
 */
package com.pelmevex.android.creative;

public interface DoneCallback {
	public void onDone();
}
