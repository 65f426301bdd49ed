/*
 * Turns a location-params option JSON object into two flags: vast.viewablePayment and
 * native_ad.included_template. parse fills a private Options holder and copies it into a new
 * instance, and the getters return those flags. A flag stays false when its nested object is
 * absent.
 */
package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.utils.LogUtils;

import org.json.JSONObject;

public class ADGResponseLocationParamsOption {
    private static class Options {
        JSONObject json = null;
        Boolean viewablePayment = false;
        Boolean includedTemplate = false;
    }

    private Options options = new Options();

    public ADGResponseLocationParamsOption() { }

    public ADGResponseLocationParamsOption(Options options) {
        this.options.json = options.json;
        this.options.viewablePayment = options.viewablePayment;
        this.options.includedTemplate = options.includedTemplate;
    }

    public static ADGResponseLocationParamsOption parse (final JSONObject json) {
        Options options = new Options();
        options.json = json;

        // json must be non-null, because toString runs before any lookup.
        LogUtils.d("location_params.option:" + json.toString());

        JSONObject vast = json.optJSONObject("vast");
        if (vast != null) {
            // optBoolean gives false when the key is missing or is not a boolean.
            options.viewablePayment = vast.optBoolean("viewablePayment");
        }
        JSONObject natif = json.optJSONObject("native_ad");
        if (natif != null) {
            options.includedTemplate = natif.optBoolean("included_template");
        }
        return new ADGResponseLocationParamsOption(options);
    }

    public Boolean isNativeAdIncludedTemplate() {
        return options.includedTemplate;
    }

    public Boolean isViewablePayment() {
        return options.viewablePayment;
    }

}
