/*
 * Reads geolocation and client headers from an Apache HttpResponse into public per-region objects,
 * and pushes some values into PelmeVexService. parseGeoHeaders takes the last value of each MBX-
 * header. It fills the service's coordinates from the latitude and longitude headers only when the
 * stored values are near zero. It passes the client IP header to PelmeVexService.setApiKey. It
 * then copies every header into the fields, where absent headers become empty strings.
 */
package com.pelmevex.android.service.geo;

import android.util.Log;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.core.Logger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class GeoHeaderParser {
	
	private String headerValue( Header header ) {
		// Mapping a missing header to "" keeps every field non-null after a parse.
		if ( header != null ) {
			return header.getValue();
		} else {
			return "";
		}
	}
	
	public String clientIp = "";
	public ContinentInfo continent = new ContinentInfo();	
	public CountryInfo country = new CountryInfo();	
	public CityInfo city = new CityInfo();	
	public StateProvinceInfo stateProvince = new StateProvinceInfo();	
	public LocationInfo location = new LocationInfo();	
	
	public String label = "";
	
	public void parseGeoHeaders(HttpResponse connection) {

		// Geo data
		
		// Location 

		Header latitudeHeader = connection.getLastHeader("MBX-Lat");	
		// getLastHeader picks the last of repeated headers and gives null when the header is
		// absent.
		Header longitudeHeader = connection.getLastHeader("MBX-Long");
	
		// Client

		Header clientIpHeader = connection.getLastHeader("MBX-ClientIp");
		
		// Continent
		
		Header continentNameHeader = connection.getLastHeader("MBX-Continent-Name");
		Header continentIsoCodeHeader = connection.getLastHeader("MBX-Continent-IsoCode");
		Header continentGeoNameIdHeader = connection.getLastHeader("MBX-Continent-GeoNameId");
		
		// Country
		
		Header countryNameHeader = connection.getLastHeader("MBX-Country-Name");
		Header countryIsoCodeHeader = connection.getLastHeader("MBX-Country-IsoCode");
		Header countryGeoNameIdHeader = connection.getLastHeader("MBX-Country-GeoNameId");
		
		// City
		
		Header cityNameHeader = connection.getLastHeader("MBX-City-Name");
		Header cityGeoNameIdHeader = connection.getLastHeader("MBX-City-GeoNameId");

		// State
		
		Header stateProvinceNameHeader = connection.getLastHeader("MBX-StateProvince-Name");
		Header stateProvinceIsoCodeHeader = connection.getLastHeader("MBX-StateProvince-IsoCode");
		Header stateProvinceGeoNameIdHeader = connection.getLastHeader("MBX-StateProvince-GeoNameId");
		
		// Location extras
		
		Header metroCodeHeader = connection.getLastHeader("MBX-MetroCode");
		Header timeZoneHeader = connection.getLastHeader("MBX-TimeZone");
		
		// Catch lat/longs

		if (Math.abs(PelmeVexService.getLatitude()) < 1e-5) {
			// The header fills latitude only while the stored value is within 1e-5 of zero and
			// never in test mode. A non-numeric value throws NumberFormatException out of this
			// method.
			if (latitudeHeader != null && !PelmeVexService.isTestMode() && !latitudeHeader.getValue().isEmpty()) {
				Logger.logManifest("setting latitude from manifest " + latitudeHeader.getValue());
				PelmeVexService.setLatitude(Double.valueOf(latitudeHeader.getValue()).doubleValue() );
			}
		}
		 
		// Longitude follows the same rule on its own, so one coordinate can come from the header
		// while the other keeps its stored value.
		if (Math.abs(PelmeVexService.getLongitude()) < 1e-5) {
			if (longitudeHeader != null&& !PelmeVexService.isTestMode() && !longitudeHeader.getValue().isEmpty()) {
				Logger.logManifest("setting longitude from manifest " + longitudeHeader.getValue());
				PelmeVexService.setLongitude(Double.valueOf(longitudeHeader.getValue()).doubleValue());
			}
		}	
		
		if ( clientIpHeader != null ) {
			// The client IP header's value is what setApiKey receives, and only when the header is
			// present; otherwise the stored key is left unchanged.
			PelmeVexService.setApiKey(clientIpHeader.getValue());
		}
		
		this.clientIp = headerValue(clientIpHeader);
		
		this.continent.isoCode = headerValue(continentIsoCodeHeader);
		this.continent.geoNameId = headerValue(continentGeoNameIdHeader);
		this.continent.name = headerValue(continentNameHeader);
		
		this.country.isoCode = headerValue(countryIsoCodeHeader);
		this.country.geoNameId = headerValue(countryGeoNameIdHeader);
		this.country.name = headerValue(countryNameHeader);
		
		this.city.geoNameId = headerValue(cityGeoNameIdHeader);
		this.city.name = headerValue(cityNameHeader);
		
		this.stateProvince.geoNameId = headerValue(stateProvinceGeoNameIdHeader);
		this.stateProvince.name = headerValue(stateProvinceNameHeader);
		this.stateProvince.isoCode = headerValue(stateProvinceIsoCodeHeader);
		
		// location keeps the raw header text, even where the service's coordinates were not
		// updated from it.
		this.location.longitude = headerValue(longitudeHeader);
		this.location.latitude = headerValue(latitudeHeader);
		this.location.metroCode = headerValue(metroCodeHeader);
		this.location.timeZone = headerValue(timeZoneHeader);

		// Written with android.util.Log directly, so Logger's enabled switch does not silence it.
		Log.d("Address", this.continent.isoCode + " " + this.continent.geoNameId + " " + this.continent.name );

	}
	
}
