package com.pelmevex.android.state;

import com.pelmevex.android.creative.AdController;
import com.pelmevex.android.service.PelmeVexService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Ad state shared by the requests: the URL macros, the SDK vars handed to JSON creatives, and
 * the controller of the ad being loaded.
 */
public class AdStateHolder {

    private static final AdStateHolder instance = new AdStateHolder();

    public final Map<String, Object> macros = Collections.synchronizedMap(new HashMap<String, Object>());
    public final Map<String, String> sdkVars = Collections.synchronizedMap(new HashMap<String, String>());

    public static AdStateHolder getInstance() {
        return instance;
    }

    /** the controller becomes its zone's current ad; %ADSTATE% holds its state */
    public void register(AdController controller) {
        macros.put("%ADSTATE%", controller);
        PelmeVexService.registerController(controller);
    }
}
