/*
 * Plays the rewarded video inside AudienceNetworkActivity under ShadowMediaPlayer, which is given
 * 5000 ms of media for the video URL. The test finds the b_2 view by walking the decor view tree
 * and checks that back is refused while the video plays. It then advances the looper clock past
 * the video length and expects the completed state, the hidden video, the end-card text and a back
 * press that closes the activity. The find and texts helpers search the whole tree, so they do not
 * depend on fixed child indexes.
 */
package ironsource.com.facebook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ironsource.com.facebook.ads.internal.view.e.b_2;
import ironsource.com.facebook.ads.internal.view.e.d.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** AudienceNetworkActivity runs the rewarded-video container view.q to the video's end and its end card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudienceNetworkActivityTest {

    @Test
    public void videoPlaysToItsEndThenTheEndCardShows() {
        // Registers a 5000 ms duration and a zero preparation delay for that exact data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/rewarded_video.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<AudienceNetworkActivity> controller =
                Robolectric.buildActivity(AudienceNetworkActivity.class).setup();
        AudienceNetworkActivity activity = controller.get();
        // Runs posted startup work so playback has begun before the state check.
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the first b_2 met in a depth-first walk, where a parent comes before its children.
        b_2 video = find(activity.getWindow().getDecorView(), b_2.class).get(0);
        assertEquals(d.STARTED, video.getState());
        // Back is blocked while the video plays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Six seconds of looper time covers the 5000 ms video, so its completion has been handled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(d.PLAYBACK_COMPLETED, video.getState());
        assertEquals(View.INVISIBLE, video.getVisibility());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Talk with everyone"));
        // With playback over, the same back press that was refused before now finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private static List<String> texts(View root) {
        // Only shown TextViews count; isShown also needs every ancestor visible, so text on a
        // hidden end card is left out.
        List<String> texts = new ArrayList<>();
        for (TextView view : find(root, TextView.class)) {
            if (view.isShown()) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Tests the root first, then each child subtree in index order, so results follow layout
     * order.
     */
    private static <T> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
