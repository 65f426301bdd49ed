package com.socdm.d.adgeneration;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One reply of the ad server: the schedule it was chosen from, an HTML ad and its beacon, or the
 * mediation adapter to run ("mediation": class, adid and param).
 */
public class ADGResponse {
    private final JSONObject json;
    private String beacon;

    public ADGResponse(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        this.beacon = this.json.optString("beacon");
    }

    public String getScheduleId() {
        return json.optString("scheduleid");
    }

    public boolean isInvalidResponse() {
        return TextUtils.isEmpty(getAd()) && TextUtils.isEmpty(getMediationClassName());
    }

    public String getAd() {
        return json.optString("ad");
    }

    public String getBeacon() {
        return beacon;
    }

    public void setBeacon(String beacon) {
        this.beacon = beacon;
    }

    public String getMediationClassName() {
        return mediation().optString("class");
    }

    public String getMediationAdId() {
        return mediation().optString("adid");
    }

    /**
     * The adapter's parameters as JSON text.
     */
    public String getMediationParam() {
        Object param = mediation().opt("param");
        return param == null ? "" : param.toString();
    }

    private JSONObject mediation() {
        JSONObject mediation = json.optJSONObject("mediation");
        return mediation == null ? new JSONObject() : mediation;
    }
}
