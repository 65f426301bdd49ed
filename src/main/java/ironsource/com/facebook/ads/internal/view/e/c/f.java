/*
 * A close plugin drawn as a full-size white ✕ label. A click ends the video through b_2.e(), which
 * calls complete(), as if the video had played to its end.
 */
package ironsource.com.facebook.ads.internal.view.e.c;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.view.e.b_2;
import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;

/**
 * Close button: ends the video.
 */
public class f extends VideoPluginView {

    public f(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("\u2715");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a b_2 video view has e(). With any other video view, or none (instanceof is
                // false for null), the click does nothing.
                if (getVideoView() instanceof b_2) {
                    ((b_2) getVideoView()).e();
                }
            }
        });
    }
}
