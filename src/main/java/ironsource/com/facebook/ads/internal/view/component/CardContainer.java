package ironsource.com.facebook.ads.internal.view.component;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The card around an ad's media.
 */
public class CardContainer extends RelativeLayout {

    public CardContainer(Context context) {
        super(context);
    }
}
