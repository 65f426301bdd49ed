package ironsource.com.facebook.ads.internal.adchoices.icons;

/**
 * Icons drawn from encoded image data.
 */
public enum AdChoicesIcon {
    /** The AdChoices badge: a plain 16 dp square placeholder. */
    IC_AD_CHOICES(16, 0xFF9E9E9E);

    final int sizeDp;
    final int color;

    AdChoicesIcon(int sizeDp, int color) {
        this.sizeDp = sizeDp;
        this.color = color;
    }
}
