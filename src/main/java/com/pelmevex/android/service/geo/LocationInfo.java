/*
 * Holds location header values as raw strings, all empty by default.
 */
package com.pelmevex.android.service.geo;

public class LocationInfo {

	public String latitude = "";
	public String longitude = "";
	public String metroCode = "";
	public String timeZone = "";

}
