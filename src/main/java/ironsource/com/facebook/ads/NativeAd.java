package ironsource.com.facebook.ads;

import org.json.JSONObject;

/**
 * A native ad as the ad server describes it: its cover image and its video.
 */
public class NativeAd {

    /**
     * An image of the ad.
     */
    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final JSONObject data;

    public NativeAd(JSONObject data) {
        this.data = data;
    }

    /** The cover image, or null. */
    public Image getAdCoverImage() {
        String url = data.optString("cover_image_url");
        return url.isEmpty() ? null : new Image(url);
    }

    /** The video's URL, empty when the ad has none. */
    public String getAdVideoUrl() {
        return data.optString("video_url");
    }
}
