/*
 * Assembles a URL from a base and named parameters, joined with the separators given to the
 * constructor. separator follows the base, suffixSeparator sits between a name and its value, and
 * paramSeparator between pairs. addParam passes each value through settings.substitute,
 * URL-encodes it unless escape is false, and records the name in orderedKeys on first use. Output
 * therefore follows insertion order, except that toString sorts with ParamComparator when the base
 * URL contains "smartclip"; toUri parses the result.
 */
package com.pelmevex.android.service.core;

import com.pelmevex.android.creative.AdRequestSettings;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    private static final Comparator<String> paramOrder = new ParamComparator();
    protected String baseUrl;
    protected Map<String, String> params = new HashMap<String, String>();
    ArrayList<String> keys = new ArrayList<String>();
    /**
     * Each name appears once, at its first insertion position; adding the same name again replaces
     * the value but keeps the position.
     */
    ArrayList<String> orderedKeys = new ArrayList<String>();


    // Parameter values are escaped automatically unless escape = false is
    // used for the parameter, which permits pre-composed query strings.

    final String separator;
    protected final String paramSeparator;
    protected final String suffixSeparator;
    protected final AdRequestSettings settings;

    protected UrlBuilder(String separator, String paramSeparator, String suffixSeparator, AdRequestSettings settings) {
        this.separator = separator;
        this.paramSeparator = paramSeparator;
        this.suffixSeparator = suffixSeparator;
        this.settings = settings;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addParam(String name, String value) {
        this.addParam(name, value, true);
    }

    public void addParam(String name, String value, boolean escape) {
        try {
            // retrieve the system substitute if present

            String v = settings.substitute(value);

            // URLEncoder turns spaces into "+", so "a b&c" becomes "a+b%26c".
            String encoded = (escape) ? URLEncoder.encode(v, "UTF-8") : v;

            if (!params.containsKey(name)) {
                orderedKeys.add(name);
            }

            params.put(name, encoded);

        } catch (Exception e) {
            // not set
        }
    }

    public void addParams(Map<String, String> parameters) {
        this.addParams(parameters, true);
    }

    public void addParams(Map<String, String> parameters, boolean escape) {
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                this.addParam(entry.getKey(), entry.getValue(), escape);
            }
        }
    }

    public URI toUri() throws URISyntaxException {
        return new URI(this.toString());
    }

    @Override
    public String toString() {

        //
        // Order for SmartClip
        // 
        
        if (baseUrl != null) {
        	// The sort reorders orderedKeys in place, so later calls keep the sorted order even
        	// after new names are added.
        	if ( baseUrl.indexOf("smartclip") >= 0 ) {
	        	Collections.sort(orderedKeys, paramOrder);
        	}	
        }
        
        StringBuffer urlString = new StringBuffer();

        // Without a base URL, the output starts directly with the first name.
        if (baseUrl != null) {
            urlString.append(baseUrl);
            if (orderedKeys.size() > 0) {
                urlString.append(separator);
            }
        }


        if (orderedKeys.size() > 0) {
        	
            // The last pair is written after the loop, so there is no trailing paramSeparator.
            // With "?", "&" and "=", keys a=1 and b=2 give "base?a=1&b=2".
            int last = orderedKeys.size() - 1;

            for (int ii = 0; ii < last; ii++) {
            	
                String key = orderedKeys.get(ii);

                urlString.append(key);
                urlString.append(suffixSeparator);
                urlString.append(params.get(key));
                urlString.append(paramSeparator);
            }
            
            String lastKey = orderedKeys.get(last);

            urlString.append(lastKey);
            urlString.append(suffixSeparator);
            urlString.append(params.get(lastKey));
            
        }


        return urlString.toString();
    }

    
    /**
     * Raw Comparator whose compare casts both arguments to String.
     */
    static class ParamComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            String stringa = (String) a;
            String stringb = (String) b;
            return compareKeys(stringa, stringb);
        }

        public int compareKeys(String a, String b) {
        	
            String[] high = {
                    "t",
                    "p",
                    "pl",
                    "sz",
                    "rnd"
            };


            // The listed keys come first, in list order, and all other keys follow alphabetically.
            // For example, rnd, a, t and sz sort to t, sz, rnd, a.
            for (int i = 0; i < high.length; i++) {
                String key = high[i];
                if (a.equals(key)) {
                    return -1;
                } else if (a.equals(key) && b.equals(key)) {
                    return 0;
                } else if (b.equals(key)) {
                    return 1;
                }

            }

            return a.compareTo(b);

        }
    }
}
