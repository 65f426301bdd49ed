package ironsource.com.facebook.ads.internal.view.e.c;

import android.content.Context;

import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

/**
 * A clear layer over the whole video, which it adds itself to.
 */
public class k extends VideoPluginView {

    public k(Context context) {
        super(context);
    }

    @Override
    protected void onAttach() {
        getVideoView().addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDetach() {
        getVideoView().removeView(this);
    }
}
