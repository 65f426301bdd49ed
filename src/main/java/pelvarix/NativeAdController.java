/*
 * Keeps per-ad-id bookkeeping for native ads: a listener per id, lists of waiting receivers, the
 * views registered for each id, and one flat list that answers isRegisteredView. loadAd resets
 * adReady and posts a main-thread task that reports NO_FILL to that id's listener, so callers
 * always hear back asynchronously. Clicks reach a listener only when adReady is set, and the
 * remove, clear and destroy methods drop entries from these maps and lists.
 */
package pelvarix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvarix.ads.PelvarixAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads native ads for its receivers and routes clicks on their views, plain: every load is
 * answered on the main thread with no fill.
 */
public class NativeAdController {

    /** a receiver waiting for the ad of an id */
    public static class WaitingReceiver {
        public final String adId;
        public final ControllerListener listener;

        public WaitingReceiver(String adId, ControllerListener listener) {
            this.adId = adId;
            this.listener = listener;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One listener per ad id; a later put for the same id replaces the earlier one.
     */
    private final Map<String, ControllerListener> receivers = new HashMap<String, ControllerListener>();
    private final Map<String, List<WaitingReceiver>> waiting = new HashMap<String, List<WaitingReceiver>>();
    /**
     * For each ad id, the root view first, then its clickable views.
     */
    private final Map<String, List<View>> views = new HashMap<String, List<View>>();
    /**
     * Root views from each registerView call.
     */
    private final List<View> registered = new ArrayList<View>();
    private Context context;
    private String bannerId;
    private String platform;
    private boolean adReady;

    public NativeAdController(Context context, ControllerListener listener, NativeAdAssetListener assetListener, String adId) {
        this.context = context;
        receivers.put(adId, listener);
    }

    public void addReceiver(String adId, ControllerListener listener) {
        receivers.put(adId, listener);
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setActivity(Activity activity) {
        this.context = activity;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void loadAd(final String adId, PelvarixAdRequest request) {
        adReady = false;
        // Posted rather than called directly, so the failure arrives after loadAd returns and on
        // the UI thread; a listener removed before the task runs hears nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ControllerListener listener = receivers.get(adId);
                if (listener != null) {
                    listener.onVponAdFailed(PelvarixAdRequest.PelvarixErrorCode.NO_FILL);
                }
            }
        });
    }

    public void performClick(String adId) {
        ControllerListener listener = receivers.get(adId);
        // A click on an id without a listener, or while no ad is ready, does nothing.
        if (adReady && listener != null) {
            listener.onVponLeaveApplication();
        }
    }

    public boolean isRegisteredView(View view) {
        return registered.contains(view);
    }

    public void removeViewListener(View view) {
        view.setOnClickListener(null);
        view.setOnTouchListener(null);
        registered.remove(view);
    }

    public void removeClickableView(String adId, View view) {
        List<View> list = views.get(adId);
        if (list != null) {
            // Removes the view from the id's list only; registered is left as it was.
            list.remove(view);
        }
    }

    public void registerView(String adId, View view, List<View> clickable) {
        List<View> list = new ArrayList<View>();
        list.add(view);
        if (clickable != null) {
            list.addAll(clickable);
        }
        // Replaces any earlier list for the same id.
        views.put(adId, list);
        registered.add(view);
    }

    public void unregisterViews(String adId) {
        List<View> list = views.remove(adId);
        if (list != null) {
            registered.removeAll(list);
        }
    }

    public void unregisterAllViews() {
        views.clear();
        registered.clear();
    }

    public void clearAdContent(String adId) {
        adReady = false;
    }

    public void clearAdViews(String adId) {
        unregisterViews(adId);
    }

    public List<WaitingReceiver> getWaitingReceivers(String adId) {
        return waiting.get(adId);
    }

    public void setWaitingReceivers(String adId, List<WaitingReceiver> list) {
        waiting.put(adId, list);
    }

    public void addWaitingReceivers(List<WaitingReceiver> list) {
        for (WaitingReceiver r : list) {
            // Copies each waiting receiver into receivers under its id, overriding any listener
            // already there.
            receivers.put(r.adId, r.listener);
        }
    }

    public void removeAdId(String adId) {
        receivers.remove(adId);
        waiting.remove(adId);
        views.remove(adId);
    }

    public void release() {
        adReady = false;
    }

    /**
     * Unlike release, which only resets adReady, this drops every listener, waiting list and view.
     */
    public void destroy() {
        receivers.clear();
        waiting.clear();
        unregisterAllViews();
    }
}
