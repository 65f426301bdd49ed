package tw.evvebex.frisbeetalk.modules.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's ad managers, with the ad SDK stand-ins behind them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagersTest {

    /**
     * The reward-video fallback as the profile screen runs it: callback, init, load and show in a
     * row; the video loads, shows and closes watched to its end.
     */
    @Test
    public void rewardVideoLoadsShowsAndReportsCompletedClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        MobvistaRewardVideoManager manager = MobvistaRewardVideoManager.getInstance();
        manager.setCallback(new MobvistaRewardVideoManager.MobvistaRewardVideoCallback() {
            @Override
            public void onAdShow2() {
                events.add("show");
            }

            @Override
            public void onAdClose2(boolean isCompleteView, String rewardName, float rewardAmount) {
                events.add("close:" + isCompleteView);
            }

            @Override
            public void onVideoLoadSuccess2(String placement) {
                events.add("loaded:" + placement);
            }

            @Override
            public void onVideoLoadFail2(String placement) {
                events.add("loadFail");
            }

            @Override
            public void onShowFail2(String message) {
                events.add("showFail");
            }

            @Override
            public void onVideoAdClicked2(String placement) {
                events.add("clicked");
            }
        });
        manager.init(activity, "unit-1");
        manager.load();
        manager.show("unit-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("loaded:unit-1", "show", "close:true"), events);
    }
}
