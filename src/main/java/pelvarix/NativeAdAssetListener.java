package pelvarix;

/**
 * Receives a native ad's assets as the controller reads them.
 */
public interface NativeAdAssetListener {

    void onReceivedTitle(String title);

    void onReceivedBody(String body);

    void onReceivedActionName(String actionName);

    void onReceivedCoverImageUrl(String url, int width, int height);

    void onReceivedIconUrl(String url, int width, int height);

    void onReceivedRating(double scale, double value);

    void onReceivedSocialContext(String socialContext);
}
