/*
 * Fetches one native ad over HTTP for the ad spot in adId and hands it to the listener as an
 * ADGNativeAd. loadProcess reads the opt-out flag and advertising ID, takes format, count and
 * offset from the param JSON, builds a GET URL and runs it on an HttpURLConnectionTask through
 * AsyncTaskExecutor. The anonymous AsyncTaskListener then reshapes the first entry of the
 * response's "ads" array into a map of assets, impression trackers and a click link, serialises it
 * to JSON and builds the ad from that. Because the result is delivered from loadProcess,
 * startProcess, stopProcess and finishProcess do nothing.
 */
package com.socdm.d.adgeneration.mediation;

import android.os.Build;

import com.socdm.d.adgeneration.nativead.ADGNativeAd;
import com.socdm.d.adgeneration.nativead.ADGNativeAdType;
import com.socdm.d.adgeneration.utils.AdIDUtils;
import com.socdm.d.adgeneration.utils.AsyncTaskExecutor;
import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.HttpURLConnectionTask;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.ParamParser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AJAMediation extends ADGNativeInterfaceChild {
    private String advertisingId;
    private boolean adOptOut;

    @Override
    public boolean checkOSVersion() {
        // Requires API level 14 (Ice Cream Sandwich) or newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Requests an ad from the AJA ad server.
     */
    @Override
    public boolean loadProcess() {
        LogUtils.d("load process");

        // Get advertising identifier information.
        adOptOut = AdIDUtils.getAdOptOut();
        // When the user has opted out, the real identifier is never read and an empty value is
        // sent instead.
        advertisingId = adOptOut ? "" : AdIDUtils.getAdID();

        // param is parsed once per key; optString gives "" for a missing key, so the query carries
        // an empty value rather than failing.
        final String format = ParamParser.parseJson(param).optString("format");
        final String count = ParamParser.parseJson(param).optString("count");
        final String offset = ParamParser.parseJson(param).optString("offset");

        // Placeholders fill in order: adId, format, count, offset, the fixed protocol 3,
        // "android", then the opt-out and test-mode booleans (printed as "true"/"false") and the
        // advertising ID.
        String url = String.format(
                "https://ad.amanad.adtdp.com/ad?ad_spot=%s&format=%s&count=%s&offset=%s&protocol=%d&os_name=%s&optout=%s&test_flag=%s&uids.gaid=%s",
                adId, format, count,  offset, 3, "android", adOptOut, enableTestMode, advertisingId
        );
        // Runs when the HTTP task finishes; each handled outcome below ends in a single call to
        // onReceiveAd or onFailedToReceiveAd.
        AsyncTaskListener tl = new AsyncTaskListener() {
            public void onSuccess(Object response) {
                String json = (String) response;

                // A null or empty body is treated as no fill.
                if (json == null || json.equals("")) {
                    LogUtils.w("ad not found.");
                    listener.onFailedToReceiveAd();
                    return;
                }
                try {
                    ADGNativeAd adgNativeAd = null;
                    JSONObject j = ParamParser.parseJson(json);
                    // A missing "ads" key throws JSONException, which the catch turns into a
                    // failure; an empty array leaves adgNativeAd null and fails below.
                    JSONArray adDetailJsonArray = j.getJSONArray("ads");
                    if (adDetailJsonArray != null && adDetailJsonArray.length() > 0) {
                        // Only the first ad is used, even when count asks for more.
                        JSONObject adDetail = (JSONObject) adDetailJsonArray.get(0);
                        Map<String, Object> nativeAdResponseMap = new HashMap<>();
                        Map<String, Object> linkResponseMap = new HashMap<>();
                        // The link carries only click_url; ext is an empty map and both tracker
                        // entries are null.
                        linkResponseMap.put("ext", new HashMap<String, Object>());
                        linkResponseMap.put("url", adDetail.getString("click_url"));
                        linkResponseMap.put("clicktrackers", null);
                        linkResponseMap.put("postClicktrackers", null);

                        final JSONObject content = adDetail.getJSONObject("content");
                        // The ids 1 to 6 fix which slot each field fills; id 4 gets no content and
                        // stays an id-only entry.
                        Map<String, Object> titleAsset = createAsset(1);
                        Map<String, Object> wideImageAsset = createAsset(2);
                        Map<String, Object> squareImageAsset = createAsset(3);
                        Map<String, Object> wideIconAsset = createAsset(4);
                        Map<String, Object> textAsset = createAsset(5);
                        Map<String, Object> actionAsset = createAsset(6);
                        // Each double-brace initialiser is an anonymous HashMap subclass; a
                        // missing content key makes getString throw JSONException, which reaches
                        // the catch.
                        titleAsset.put("title", new HashMap<String, Object>() {{ put("text", content.getString("title")); }});
                        // Image sizes are hard-coded (576x304 for the card image, 300x300 for the
                        // square one) rather than read from the response.
                        wideImageAsset.put("img", new HashMap<String, Object>() {{ put("w", 576); put("h", 304); put("url", content.getString("img_card")); }});
                        squareImageAsset.put("img", new HashMap<String, Object>() {{ put("w", 300); put("h", 300); put("url", content.getString("img_square")); }});
                        textAsset.put("data", new HashMap<String, Object>() {{ put("value", content.getString("description")); }});
                        actionAsset.put("data", new HashMap<String, Object>() {{ put("value", content.getString("link_text")); }});

                        nativeAdResponseMap.put("assets", Arrays.asList(new Map<?, ?>[] {
                                titleAsset, wideImageAsset, squareImageAsset, wideIconAsset, textAsset, actionAsset
                        }));
                        // The impression tracker list holds just imp_url.
                        nativeAdResponseMap.put("imptrackers", Collections.singletonList(adDetail.getString("imp_url")));
                        nativeAdResponseMap.put("link", linkResponseMap);
                        nativeAdResponseMap.put("var", 1);
                        // The ad type is stored as the enum constant's name string.
                        nativeAdResponseMap.put("nativeadtype", ADGNativeAdType.AmebaJointAlliance.name());

                        // The map is serialised back to JSON and ADGNativeAd builds itself from
                        // that text.
                        adgNativeAd = new ADGNativeAd(ParamParser.mapToJson(nativeAdResponseMap));
                    }

                    if (adgNativeAd == null) {
                        LogUtils.w("ad not found.");
                        listener.onFailedToReceiveAd();
                    } else {
                        listener.onReceiveAd(adgNativeAd);
                        // Impression trackers fire right after delivery only when
                        // callNativeAdTrackers is set.
                        if (callNativeAdTrackers) {
                            ADGNativeAd.callTrackers(adgNativeAd.getImptrackers(), false);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(e.getMessage());
                    e.printStackTrace();
                    listener.onFailedToReceiveAd();
                }
            }

            // Transport errors are reported as a failed load.
            public void onError(Exception e) {
                LogUtils.d(e.getMessage());
                listener.onFailedToReceiveAd();
            }
        };
        HttpURLConnectionTask httpTask = new HttpURLConnectionTask(url, tl);
        // The URL is already inside the task, so it runs with an empty argument array; loadProcess
        // returns true once the request is queued, and the real outcome arrives only through the
        // listener.
        AsyncTaskExecutor.execute(httpTask, new String[0]);
        return true;
    }

    /**
     * Returns a new mutable map holding only the "id" key; the raw Map type is assigned to
     * Map<String, Object> with an unchecked conversion.
     */
    static Map createAsset(int id) {
        Map<String, Object> hash = new HashMap<>();
        hash.put("id", id);
        return hash;
    }

    /**
     * Take no action because response is already notified at loadProcess
     */
    @Override
    public void startProcess() {

    }

    /**
     * Take no action because stop is not needed.
     */
    @Override
    public void stopProcess() {

    }

    /**
     * Take no action because finish is not needed.
     */
    @Override
    public void finishProcess() {

    }
}
