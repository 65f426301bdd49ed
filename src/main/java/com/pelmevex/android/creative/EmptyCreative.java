/*
 * A placeholder controller: it passes the kind "empty" to the base constructor, reports a null ad
 * type and clones through the base class.
 */
package com.pelmevex.android.creative;

public class EmptyCreative extends AdController {

	public EmptyCreative(final AdRequest request) {
		super(request, "empty");
	}
	
	@Override
	public String getAdType() {
		return null;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
