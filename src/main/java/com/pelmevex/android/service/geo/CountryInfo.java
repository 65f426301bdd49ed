/*
 * Plain holder for a country's ISO code, name and geo name id, all empty by default, plus an
 * extras map.
 */
package com.pelmevex.android.service.geo;

import java.util.HashMap;
import java.util.Map;

public class CountryInfo {

	public String isoCode = "";
	public String name = "";
	public String geoNameId = "";
	public Map<String,String> extras = new HashMap<String,String>();
	
}
