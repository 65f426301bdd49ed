package ironsource.com.facebook.ads.internal.adlayout;

/**
 * Heights of the native ad template, in dp.
 */
public enum AdHeight {
    HEIGHT_100(100), HEIGHT_120(120), HEIGHT_300(300), HEIGHT_400(400);

    private final int height;

    AdHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
