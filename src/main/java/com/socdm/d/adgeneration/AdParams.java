/*
 * Collects the state for an ad request and serializes it into a query string. Callers set the
 * location id, record schedule ids from responses with addScheduleId, use shouldClearScheduleId to
 * decide when to reset them, and add free-form option params. buildRequestParams then combines
 * these with app, locale, time zone, network, advertising id and location data read at call time.
 * The schedule-id list and the option map persist between builds until they are cleared.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.GeolocationProvider;
import com.socdm.d.adgeneration.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AdParams {

    private Context context;
    public static final int scheduleCount = 1;

    /**
     * Distinct, non-empty schedule ids seen so far, sent together as wo-sch-id.
     */
    private List scheduleIds = new ArrayList();
    private String locationId;
    /**
     * Compared strictly against the list size: with the default 2, shouldClearScheduleId turns
     * true once three ids are held.
     */
    private int fillerLimit = 2;

    // ロケーション設定のoption項目をSSPReqに追加できる
    private Map optionParams;

    public AdParams(Context context) {

        this.context = context;

    }

    public void setLocationId(String locationId){
        this.locationId = locationId;
    }

    public String getLocationId(){
        return this.locationId;
    }

    public void addScheduleId(ADGResponse adgRes) {
        // A null response becomes an empty id, which the isEmpty check rejects, so nothing is
        // added; an id already in the list is skipped as well.
        String id = adgRes != null ? adgRes.getScheduleId() : "";
        if(!scheduleIds.contains(id) && !TextUtils.isEmpty(id)) {
            this.scheduleIds.add(id);
        }
    }

    public void clearScheduleId() {
        this.scheduleIds.clear();
    }

    public boolean shouldClearScheduleId(ADGResponse adgRes) {
        String responseScheduleId = adgRes != null ? adgRes.getScheduleId() : "";
        // Also true for a null response or a response with an empty schedule id, whatever the list
        // size.
        return TextUtils.isEmpty(responseScheduleId) || this.fillerLimit < this.scheduleIds.size();
    }

    public void setFillerLimit(int fillerLimit) {
        this.fillerLimit = fillerLimit;
    }

    public void setOptionParam(String key, String value) {
        // The map is created on first use, even when the pair is then rejected for an empty key or
        // a null value.
        if (optionParams == null) {
            optionParams = new HashMap();
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            optionParams.put(key, value);
        }
    }

    public void clearOptionParams() {
        // With the map set to null, buildRequestParams skips the option section entirely.
        optionParams = null;
    }

    /**
     * Returns null if any step throws, because both catch blocks only print the stack trace.
     */
    final String buildRequestParams(){

        try {
            PackageManager packageManager = this.context.getPackageManager();
            PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);

            String appName = packageManager.getApplicationLabel(this.context.getApplicationInfo()).toString();
            String appBundle = this.context.getPackageName();
            String versionName = packageInfo.versionName;

            StringBuilder builder = new StringBuilder();
            StringUtils.extendRequestParam(builder, "posall", "SSPLOC");
            StringUtils.extendRequestParam(builder, "id", this.locationId);
            StringUtils.extendRequestParam(builder, "sdktype", "1");
            StringUtils.extendRequestParam(builder, "sdkver", "2.13.0");
            // Only the app name and the bundle are URL-encoded here; every other value is passed
            // to extendRequestParam as it is.
            StringUtils.extendRequestParam(builder, "appname", URLEncoder.encode(appName, "utf-8"));
            StringUtils.extendRequestParam(builder, "appbundle", URLEncoder.encode(appBundle, "utf-8"));
            StringUtils.extendRequestParam(builder, "appver", versionName);

            StringUtils.extendRequestParam(builder, "lang", Locale.getDefault().getLanguage().toString());
            StringUtils.extendRequestParam(builder, "locale", Locale.getDefault().toString());

            StringUtils.extendRequestParam(builder, "tz", TimeZone.getDefault().getID());

            ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
            String networkType = "";
            // Any network type other than mobile or Wi-Fi leaves networktype as an empty value.
            switch (netinfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = "carrier";
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "wifi";
                    break;
            }
            StringUtils.extendRequestParam(builder, "networktype", networkType);

            StringUtils.extendRequestParam(builder, "imark", "1");
            StringUtils.extendRequestParam(builder, "vplayer", "1");

            // Option Params
            if (optionParams != null) {
                // Option params follow the fixed keys in HashMap iteration order, which is
                // unspecified.
                for (Iterator it = optionParams.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry)it.next();
                    StringUtils.extendRequestParam(builder, (String)entry.getKey(), (String)entry.getValue());
                }
            }

            // AdID
            if(!AdIDUtils.getAdOptOut()){
                //AdID取れる時のみリクエストにセット、取れない時は送らない
                String adId = AdIDUtils.getAdID();
                if(adId.length() > 0) {
                    StringUtils.extendRequestParam(builder, "advertising_id", adId);
                }
            }

            // schduleIds;
            if (scheduleIds.size() > 0) {
                // For example, the ids A and B are joined with a comma into a single wo-sch-id
                // value.
                String joined = StringUtils.join(scheduleIds, ',');
                StringUtils.extendRequestParam(builder, "wo-sch-id", joined);
            }


            final GeolocationProvider provider = GeolocationProvider.getInstance(context);
            // Latitude and longitude are each read through a separate lastKnownLocation call,
            // after the validity check.
            if (provider.isValidLocation()) {
                StringUtils.extendRequestParam(builder, "lat", String.valueOf(provider.lastKnownLocation().getLatitude()));
                StringUtils.extendRequestParam(builder, "lon", String.valueOf(provider.lastKnownLocation().getLongitude()));
            }

            // The response format key is appended last, after all optional parameters.
            StringUtils.extendRequestParam(builder, "t", "json3");

            return builder.toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
