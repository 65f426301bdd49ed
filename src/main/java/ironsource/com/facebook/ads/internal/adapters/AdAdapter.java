package ironsource.com.facebook.ads.internal.adapters;

/**
 * An ad's colours on dark or light ground.
 */
public interface AdAdapter {

    int getTextColor(boolean dark);

    int getSubtitleColor(boolean dark);

    int getButtonColor(boolean dark);
}
