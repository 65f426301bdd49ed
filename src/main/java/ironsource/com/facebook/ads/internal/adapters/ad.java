package ironsource.com.facebook.ads.internal.adapters;

import org.json.JSONObject;

/**
 * A rewarded-video ad as the ad server describes it.
 */
public class ad {

    private final JSONObject data;
    private final j colors;

    public ad(JSONObject data) {
        this.data = data;
        this.colors = new j(data.optJSONObject("colors"));
    }

    /** The video's URL. */
    public String a() {
        return data.optString("video_url");
    }

    /** The URL of a local copy of the video, if any. */
    public String s() {
        return data.optString("cached_video_url");
    }

    /** The impression and report URL. */
    public String b() {
        return data.optString("report_url");
    }

    /** Seconds before the video can be skipped; 0 for none. */
    public int k() {
        return data.optInt("skip_after_seconds");
    }

    /** The title. */
    public String e() {
        return data.optString("title");
    }

    /** The subtitle. */
    public String i() {
        return data.optString("subtitle");
    }

    /** The icon's URL. */
    public String t() {
        return data.optString("icon_url");
    }

    /** The call to action. */
    public String r() {
        return data.optString("call_to_action");
    }

    /** The background colour behind the video. */
    public int j() {
        return data.optInt("background_color", 0xFF000000);
    }

    /** The colours. */
    public j n() {
        return colors;
    }

    /** The end card's kind: MARKUP, INFO or SCREENSHOTS. */
    public String c() {
        return data.optString("end_card", "INFO");
    }

    /** The end card's markup. */
    public String d() {
        return data.optString("markup");
    }
}
