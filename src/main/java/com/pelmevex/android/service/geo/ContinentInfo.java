/*
 * Plain holder for a continent's ISO code, geo name id and name, all empty by default, plus an
 * extras map.
 */
package com.pelmevex.android.service.geo;

import java.util.HashMap;
import java.util.Map;

public class ContinentInfo {

	public String isoCode = "";
	public String geoNameId = "";
	public String name = "";
	public Map<String,String> extras = new HashMap<String,String>();
	
}
