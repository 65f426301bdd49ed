/*
 * Plain holder for a city's name and geo name id, both empty by default, plus an extras map.
 */
package com.pelmevex.android.service.geo;

import java.util.HashMap;
import java.util.Map;

public class CityInfo {
	
	public String name = "";
	public String geoNameId = "";
	public Map<String,String> extras = new HashMap<String,String>();

}
