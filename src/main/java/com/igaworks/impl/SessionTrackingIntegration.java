/*
 * Checks that session start and end events alternate. Each instance carries one start or end flag,
 * and validSessionIntegration compares it with the flags from the previous call, which all
 * instances share through static fields.
 */
package com.igaworks.impl;

import android.util.Log;

public class SessionTrackingIntegration {
	
	/**
	 * These start at zero and hold the flags of the most recent validSessionIntegration call on
	 * any instance.
	 */
	static private int pre_StartSession = InputValue.ZERO;
	static private int pre_EndSession = InputValue.ZERO;
	
	public int StartSession;
	public int EndSession;
	
	public SessionTrackingIntegration(int startSession, int endSession){
		// A flag outside 0 or 1, or both flags set, turns into the neutral (0,0) state.
		if(startSession > InputValue.ONE || startSession < InputValue.ZERO || endSession > InputValue.ONE || endSession < InputValue.ZERO
				|| (startSession == InputValue.ONE && endSession == InputValue.ONE)) {
			Log.w("IGAW_QA", "SessionTrackingIntegration: Invalid object");
			startSession = InputValue.ZERO;
			endSession = InputValue.ZERO;
		}
		this.StartSession = startSession;
		this.EndSession = endSession;
	}
	
	// Valid unless this call repeats the previous start or end state.
	public boolean validSessionIntegration(){
		boolean valid = false;
		// Zero means no flag repeats: previous (1,0) then (0,1) gives 0, which is valid, while
		// (1,0) then (1,0) gives 1.
		if((pre_StartSession == InputValue.ZERO && pre_EndSession == InputValue.ZERO) || this.scalarProduct(this) == ValidState.VALID){
			valid = true;
		} 
		// The flags are stored even when the result is false, so the next call compares against
		// this one.
		pre_StartSession = this.StartSession;
		pre_EndSession = this.EndSession;
		
		return valid;
	}
	
	private int scalarProduct(SessionTrackingIntegration sti){
		int product = (pre_StartSession * sti.StartSession) + (pre_EndSession * sti.EndSession);
		return product;
	}
	
	public class InputValue {
		public static final int ONE = 1;
		public static final int ZERO = 0;
	}
	
	public class ValidState {
		public static final int VALID = 0;
	}
	
}
