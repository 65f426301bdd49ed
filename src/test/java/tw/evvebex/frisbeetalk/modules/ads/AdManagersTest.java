/*
 * Exercises two ad manager singletons under Robolectric in the order the app calls them. Each test
 * wires a listener that appends event names to a list, makes the calls, idles the main looper once
 * and compares the whole list. A missing, extra or reordered callback therefore fails the test.
 * The reward-video test expects a load, a show and a close watched to the end. The interstitial
 * test expects the ad to be received, shown from the listener, presented and dismissed.
 */
package tw.evvebex.frisbeetalk.modules.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdListener;
import com.pelvarix.ads.PelvarixAdRequest;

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
        // init takes an Activity, so a fully set-up one is built first.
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
                // The close is recorded with isCompleteView; the expected list needs close:true,
                // meaning the video was watched to its end.
                events.add("close:" + isCompleteView);
            }

            @Override
            public void onVideoLoadSuccess2(String placement) {
                events.add("loaded:" + placement);
            }

            @Override
            public void onVideoLoadFail2(String placement) {
                // Failure and click events have their own entries, so any of them appearing breaks
                // the exact list comparison.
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
        // Runs the callbacks posted to the main looper before the events are compared.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly load, show and a completed close, in that order and nothing else.
        assertEquals(Arrays.asList("loaded:unit-1", "show", "close:true"), events);
    }

    /**
     * The Pelvarix interstitial fallback as the home screen runs it: create, load, and show the ad
     * from the listener once it is received.
     */
    @Test
    public void pelvarixInterstitialIsShownWhenReceived() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        final PelvarixAdManager manager = PelvarixAdManager.getInstance();
        manager.createInterstitialAd(activity, "interstitial-1");
        manager.loadInterstitialAd();
        // The listener is attached after loadInterstitialAd but before the looper idles, and the
        // test expects received, so the receive callback is posted rather than called during the
        // load.
        manager.interstitialAd.setAdListener(new PelvarixAdListener() {
            @Override
            public void onPelvarixReceiveAd(PelvarixAd ad) {
                events.add("received");
                // Showing from the receive callback is what produces the present and dismiss
                // events that follow.
                manager.showInterstitialAd();
            }

            @Override
            public void onPelvarixFailedToReceiveAd(PelvarixAd ad, PelvarixAdRequest.PelvarixErrorCode errorCode) {
                // The error enum's name is recorded so that a failure shows its code in the
                // assertion message.
                events.add("failed:" + errorCode.name());
            }

            @Override
            public void onPelvarixPresentScreen(PelvarixAd ad) {
                events.add("present");
            }

            @Override
            public void onPelvarixDismissScreen(PelvarixAd ad) {
                events.add("dismiss");
            }

            @Override
            public void onPelvarixLeaveApplication(PelvarixAd ad) {
                events.add("leave");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("received", "present", "dismiss"), events);
        // Once shown and dismissed, the interstitial no longer counts as ready.
        assertFalse(manager.isInterstitialReady());
    }
}
