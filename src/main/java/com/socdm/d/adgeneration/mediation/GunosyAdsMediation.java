/*
 * Fetches one ad from a remote JSON endpoint and rewrites it into the nested map layout that
 * ADGNativeAd is built from. loadProcess builds the request URL from the parsed param string, adId
 * and the advertising ID, then hands the request to AsyncTaskExecutor. The success callback reads
 * the first entry of the "response" array, mints fresh impression and click UUIDs, and assembles
 * the assets, the link with its click tracker, and the impression tracker. The finished ad goes to
 * the shared listener through onReceiveAd, while a parse failure, an empty body or a request error
 * goes to onFailedToReceiveAd.
 */
package com.socdm.d.adgeneration.mediation;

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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GunosyAdsMediation extends ADGNativeInterfaceChild {
    /**
     * These three fields are overwritten on every successful response, so they describe only the
     * latest ad; bidId comes from the server, impId and clickId are random, and all three are
     * embedded in the tracker URLs built below.
     */
    String bidId;
    UUID impId;
    UUID clickId;
    private String userId;

    @Override
    public boolean loadProcess() {
        LogUtils.d("load process");
        // userId is null when the user has opted out of ad tracking; a null or empty ID is sent as
        // the literal "NO_USER_ID" rather than left blank in the query.
        userId = !AdIDUtils.getAdOptOut() ? AdIDUtils.getAdID() : null;

        // version and mediaid are read from param, which is parsed as JSON separately for each
        // value; optString yields an empty string when a key is absent, so a missing key still
        // produces a URL.
        String s = String.format(
            "http://adntokyo.gunosy.com/adn/%s/android_show?media_id=%s&frame_id=%s&user_id=%s",
            ParamParser.parseJson(param).optString("version"),
            ParamParser.parseJson(param).optString("mediaid"),
            adId,
            userId == null || userId.equals("") ? "NO_USER_ID" : userId
        );
        // The request runs asynchronously and loadProcess returns true at once, so true means only
        // that the request was started, not that an ad arrived.
        AsyncTaskExecutor.execute(new HttpURLConnectionTask(s, new AsyncTaskListener() {
            private GunosyAdsMediation mediation = GunosyAdsMediation.this;

            public void onSuccess(String s) {
                if (s != null && !s.equals("")) {
                    try {
                        // Only the first element of "response" is used; a missing or empty array
                        // makes getJSONArray or get throw JSONException, which ends in
                        // onFailedToReceiveAd below.
                        final JSONObject jsonobject = (JSONObject)ParamParser.parseJson(s).getJSONArray("response").get(0);
                        mediation.bidId = jsonobject.getString("bid_id");
                        mediation.impId = UUID.randomUUID();
                        mediation.clickId = UUID.randomUUID();
                        Map map = new HashMap();
                        Map map1 = new HashMap();
                        map1.put("ext", new HashMap());
                        // The {CLICK_ID} placeholder in the landing URL is replaced with the same
                        // clickId that goes into the click tracker, so both requests carry one
                        // shared id.
                        map1.put("url", jsonobject.getString("url").replace("{CLICK_ID}", mediation.clickId.toString()));
                        map1.put("postClicktrackers", Collections.singletonList(String.format("http://adntokyo.gunosy.com/adn/click?bid_id=%s&imp_id=%s&click_id=%s", new Object[] { mediation.bidId, mediation.impId, mediation.clickId })));
                        // Each asset starts as a map holding only its numeric id; ids 1 to 5 then
                        // receive title, large image, small image, sponsor text and body text, and
                        // id 6 keeps its id alone.
                        Map map2 = createAsset(1);
                        Map map3 = createAsset(2);
                        Map map4 = createAsset(3);
                        Map map5 = createAsset(4);
                        Map map6 = createAsset(5);
                        Map map7 = createAsset(6);
                        map2.put("title", new HashMap() {
                            private JSONObject response = jsonobject;

                            {
                                put("text", response.getString("title"));
                            }
                        });
                        map3.put("img", new HashMap() {
                            private JSONObject response = jsonobject;

                            {
                                // Width and height are fixed values here, not read from the
                                // response.
                                put("w", 600);
                                put("h", 360);
                                put("url", response.getString("big_image"));
                            }
                        });
                        map4.put("img", new HashMap() {
                            private JSONObject response = jsonobject;

                            {
                                put("w", 160);
                                put("h", 160);
                                put("url", response.getString("small_image"));
                            }
                        });
                        map5.put("data", new HashMap() {
                            private JSONObject response = jsonobject;

                            {
                                put("value", response.getString("pr_sponsor_text"));
                            }
                        });
                        map6.put("data", new HashMap() {
                            private JSONObject response = jsonobject;

                            {
                                put("value", response.getString("content"));
                            }
                        });
                        // The list order follows the ids 1 to 6 given to createAsset above.
                        map.put("assets", Arrays.asList(new Map[] { map2, map3, map4, map5, map6, map7 }));
                        map.put("imptrackers", Collections.singletonList(String.format("http://adntokyo.gunosy.com/adn/impression?bid_id=%s&imp_id=%s", new Object[] { mediation.bidId, mediation.impId })));
                        map.put("link", map1);
                        map.put("var", Integer.valueOf(1));
                        map.put("nativeadtype", ADGNativeAdType.GunosyAds.name());

                        // mapToJson turns the nested maps and lists into the JSON that the
                        // ADGNativeAd constructor reads.
                        ADGNativeAd nativeAd = new ADGNativeAd(ParamParser.mapToJson(map));
                        mediation.listener.onReceiveAd(nativeAd);
                        // Impression trackers fire as soon as the ad is delivered, and only when
                        // callNativeAdTrackers is set; otherwise firing is left to the caller
                        // through ADGNativeAd.
                        if (mediation.callNativeAdTrackers) ADGNativeAd.callTrackers(nativeAd.getImptrackers(), true);
                    } catch(JSONException e) {
                        LogUtils.d(e.getMessage());
                        e.printStackTrace();
                        mediation.listener.onFailedToReceiveAd();
                    }
                } else {
                    // Reached for a null or empty response body.
                    LogUtils.d("result is null");
                    mediation.listener.onFailedToReceiveAd();
                }
            }

            public void onError(Exception exception) {
                LogUtils.d(exception.getMessage());
                mediation.listener.onFailedToReceiveAd();
            }

            public void onSuccess(Object obj) {
                onSuccess((String)obj);
            }
        }), new String[0]);
        return true;
    }

    @Override
    public void startProcess() {
        // 表示イベント通知は `ADGNativeAd` 提供の `ADGNativeAd#callTrackers` を利用するため、使用しません。
    }

    /**
     * Returns a fresh mutable map so each asset can receive its own content entry.
     */
    private static Map createAsset(int id) {
        Map map = new HashMap();
        map.put("id", id);
        return map;
    }

    @Override
    public void finishProcess() {

    }

    @Override
    public void stopProcess() {

    }
}
