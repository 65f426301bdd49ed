package com.pelmevex.android.service.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad-var source of a zone: for each creative type, the vars it sets.
 */
public class AdSource {

    public Map<String, HashMap<String, String>> typeParams = new HashMap<String, HashMap<String, String>>();
}
