/*
 * Shows a cover image over a video. The image is fetched from a URL on a background thread and
 * decoded into a bitmap, then posted to the main thread. The `url` field is shared between the
 * caller and the posted runnable, so only the most recently requested image is applied. Attaching
 * subscribes a play listener to the video view's event bus, and that listener hides the whole view
 * on the first play event. Detaching unsubscribes it.
 */
package ironsource.com.facebook.ads.internal.view.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import ironsource.com.facebook.ads.internal.view.playback.controls.VideoPluginView;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayEvent;
import ironsource.com.facebook.ads.internal.view.playback.events.PlayListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The cover image over a video until it plays.
 */
public class CoverImageView extends VideoPluginView {

    private final ImageView image;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url;

    private final PlayListener onPlay = new PlayListener() {
        @Override
        public void onEvent(PlayEvent event) {
            // Hides the whole plugin view, not only the inner image, so nothing of the cover is
            // left over the playing video.
            setVisibility(GONE);
        }
    };

    public CoverImageView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the image from its URL; null shows none. */
    public void setImage(final String url) {
        // The url is recorded before the fetch starts so the posted runnable can drop stale
        // results. If setImage("a") is followed by setImage("b"), a bitmap for "a" that arrives
        // late fails the equals check and is ignored.
        this.url = url;
        // The old image is cleared at once, so a previous cover does not show while the new one
        // loads or when url is null.
        image.setImageDrawable(null);
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network read runs off the main thread. A malformed URL throws
                    // MalformedURLException, an IOException, which the catch below handles.
                    InputStream in = new URL(url).openStream();
                    try {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // The view may only be changed on the main thread, so the bitmap is handed
                        // to the handler bound to the main looper. decodeStream gives null for
                        // data it cannot decode.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url.equals(CoverImageView.this.url)) {
                                    image.setImageBitmap(bitmap);
                                }
                            }
                        });
                    } finally {
                        // Closes the stream whether or not decoding succeeded.
                        in.close();
                    }
                } catch (IOException e) {
                    // No image: the cover stays empty.
                }
            }
        }).start();
    }

    @Override
    protected void onAttach() {
        getVideoView().getEventBus().subscribe(onPlay);
    }

    @Override
    protected void onDetach() {
        getVideoView().getEventBus().unsubscribe(onPlay);
    }
}
