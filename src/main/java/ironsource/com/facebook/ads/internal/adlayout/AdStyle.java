package ironsource.com.facebook.ads.internal.adlayout;

/**
 * The colours of a native ad template.
 */
public interface AdStyle {

    int getBackgroundColor();

    int getTitleColor();

    int getButtonColor();
}
