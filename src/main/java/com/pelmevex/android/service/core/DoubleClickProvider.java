/*
 * Builds a DoubleClick request URL from the properties set through setAd and fetches the creative
 * text over HTTP. fetchAd and resolveUrl both go through buildUrl, and without properties every
 * path logs and yields null. Without a URL template, the URL is put together from the base URL,
 * code, zone, targeting and a random ord value. With a template, macro placeholders from
 * AdStateHolder are replaced, and the %DFP_ARGS% macro is stored for later requests.
 */
package com.pelmevex.android.service.core;

import com.pelmevex.android.service.model.DoubleClickProperties;
import com.pelmevex.android.state.AdStateHolder;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

public class DoubleClickProvider extends BaseAdProvider<DoubleClickProperties> {

    @Override
    public String fetchAd(String code, String zoneId)
    {
    	if (ad == null) {
    		Logger.logAdSourceProvider("unable to fetch ad for zone " + zoneId + " ad source properties unset");
    		return null;
    	}
    	
    	String url = buildUrl(code, zoneId);
    	if (url == null) {
    		Logger.logAdSourceProvider("unable to fetch ad for zone " + zoneId + " url could not be built");
    		return null;
    	}
    	// Passing null headers sends only the service user agent.
    	String result = fetchCreative(url, null);
    	
    	return result;
    }

    @Override
    public String buildUrl(String code, String zoneId) {
    	
    	String query = null;
    	if (ad == null) {
    		Logger.logAdSourceProvider("unable to fetch url for zone " + zoneId + " ad source properties unset");
    		
    	} else if (ad.getUrlTemplate() == null ) {
	        String requestUrl = ad.getBaseUrl();
	        // Locale.US keeps the digits ASCII. For example, base "B/", code "C", zone "Z" and
	        // targeting "k=v;" give "B/C/Z;k=v;ord=123".
	        query = String.format(Locale.US, "%s%s/%s;%sord=%d", requestUrl, code, zoneId, ad.getTargeting(), randomCacheBuster());
			Logger.logAdSourceProvider("DoubleClickAdProvider testdfp = " + query);
			
		} else {
			query = ad.getUrlTemplate();
			
			// Any exception here is printed and the query is set to null, so no partly
			// substituted URL is returned.
			try {
		        // Each macro key is used as a regular expression by replaceAll. Its value is
		        // URL-encoded with "+" turned to "%20", so a space becomes "%20". A value that is
		        // not a String throws, which ends in a null query.
		        for(Map.Entry<String,Object> entry : AdStateHolder.getInstance().macros.entrySet()) {
		        	//
		        	// Skip the ad state entry
		        	//
		        	
		        	if ( !entry.getKey().equals("%ADSTATE%") ) {

		        		String encoded = URLEncoder.encode((String)entry.getValue(), "UTF-8").replaceAll("\\+", "%20");
		        		query = query.replaceAll(entry.getKey(),	encoded);
		        	}
		        }
		        
		        // 
		        // Features
		        //
		        
		        String encodedFreq = URLEncoder.encode(ad.getFeatures(), "UTF-8").replaceAll("\\+", "%20");
		        query = query.replaceAll("%FEAT%", encodedFreq);
		        
		        // 
		        // Size of unit
		        //
		        
		        query = query.replaceAll("%SZ%", ad.getSize());
		        
		        // Encode everything after the "&t=" parameter
		        
		        String [] queryParts = query.split("&t=");
		        // Everything after "&t=" is encoded once more, so "a&t=x y" becomes "a&t=x%20y". A
		        // template without "&t=" has no element 1, so the lookup throws and the catch
		        // returns null.
		        String encodedTParameter = URLEncoder.encode(queryParts[1], "UTF-8").replaceAll("\\+", "%20");
		        query = queryParts[0] + "&t=" + encodedTParameter;
		        
			} catch(Exception e) {
	
				e.printStackTrace();
				query = null;
			}
		
	        //
	        // Store size and extra args for the DFP args macro
	        //
	
			final String dfpValue = ad.getSize() + ";" + ad.getExtraArgs() + ";";
			
	        // This runs after the try, so the macro is stored even when substitution failed and
	        // the query is null.
	        AdStateHolder.getInstance().macros.put("%DFP_ARGS%", dfpValue);
		}
		
        return query;
    }
    
    /**
     * Returns a random non-negative long used as a cache buster.
     * @return Random long
     */
    private long randomCacheBuster() {
        // Math.random lies in [0, 1), so the result lies in [0, Long.MAX_VALUE).
        return (long) (Long.MAX_VALUE * Math.random());
    }

    @Override
    public String resolveUrl(String advertiserId, String network) {
        // advertiserId and network take the places of code and zone id.
        return buildUrl(advertiserId, network);
    }	
}
