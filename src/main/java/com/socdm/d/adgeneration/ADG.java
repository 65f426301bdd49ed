/*
 * start sends the request on a background task, and receiveResponse tears down any running
 * adapter, builds a new one by class name from the reply and loads it. The adapter's callbacks go
 * through checkListener: a received ad clears the excluded schedule ids, and a failure goes to
 * mediationFailed. That method records the reply's schedule and then either reports NO_AD or
 * retries. The response field is shared by these steps, so mediationFailed relies on
 * receiveResponse having stored it.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.ADGConsts.ADGErrorCode;
import com.socdm.d.adgeneration.mediation.ADGNativeInterface;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceListener;
import com.socdm.d.adgeneration.utils.AsyncTaskExecutor;
import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.HttpURLConnectionTask;
import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.utils.ParamParser;

/**
 * The ad view. It asks the ad server (the URL in the system property "adg.adserver.url") which
 * mediation adapter to run for its location id, runs it inside itself and reports to its
 * ADGListener. When an adapter fails, the next request leaves out the schedules that failed, until
 * AdParams says to start over.
 */
public class ADG extends FrameLayout {
    public static final String AD_SERVER_URL_PROPERTY = "adg.adserver.url";

    private final AdParams adParams;
    /**
     * Never null: start and the callbacks use it without a check, so it begins as a wrapper around
     * null until setAdListener replaces it.
     */
    private InADGListener listener = new InADGListener(null);
    private ADGResponse response;
    private ADGNativeInterface mediation;
    /**
     * Routes adapter outcomes: isAd clears the excluded schedule ids, and noAd starts the failure
     * path in mediationFailed.
     */
    private final ADGCheckListener checkListener = new ADGCheckListener(this) {
        @Override
        public void isAd(ADG adg) {
            adg.adParams.clearScheduleId();
        }

        @Override
        public void noAd(ADG adg) {
            adg.mediationFailed();
        }
    };

    public ADG(Context context) {
        super(context);
        adParams = new AdParams(context);
    }

    public void setLocationId(String locationId) {
        adParams.setLocationId(locationId);
    }

    public void setAdListener(ADGListener adListener) {
        listener = new InADGListener(adListener);
    }

    /**
     * Requests an ad; the result reaches the listener on the UI thread.
     */
    public void start() {
        // A missing server property or a null query ends at once with COMMUNICATION_ERROR and
        // makes no network call.
        String server = System.getProperty(AD_SERVER_URL_PROPERTY);
        String query = adParams.buildRequestParams();
        if (server == null || query == null) {
            listener.onFailedToReceiveAd(ADGErrorCode.COMMUNICATION_ERROR);
            return;
        }
        // If parseJson gives null, ADGResponse uses an empty object, which isInvalidResponse then
        // reports as invalid.
        AsyncTaskExecutor.execute(new HttpURLConnectionTask(server + "?" + query, new AsyncTaskListener() {
            @Override
            public void onSuccess(Object body) {
                receiveResponse(new ADGResponse(ParamParser.parseJson((String) body)));
            }

            @Override
            public void onError(Exception e) {
                LogUtils.w(e.getMessage());
                listener.onFailedToReceiveAd(ADGErrorCode.COMMUNICATION_ERROR);
            }
        }), new String[0]);
    }

    /**
     * Ends the running adapter.
     */
    public void stop() {
        if (mediation != null) {
            mediation.finishChild();
            mediation = null;
        }
    }

    private void receiveResponse(ADGResponse adgResponse) {
        // Finishes the previous adapter first, so two never run in this view at once.
        stop();
        response = adgResponse;
        // With no HTML ad and no adapter class, the excluded schedules are cleared and NO_AD is
        // reported, with no retry.
        if (response.isInvalidResponse()) {
            adParams.clearScheduleId();
            listener.onFailedToReceiveAd(ADGErrorCode.NO_AD);
            return;
        }
        // Without layout params, the adapter gets a size of 0 by 0.
        ViewGroup.LayoutParams params = getLayoutParams();
        try {
            mediation = new ADGNativeInterface(getContext(), response.getMediationClassName(),
                    response.getMediationAdId(), response.getMediationParam(), this,
                    params == null ? 0 : params.width, params == null ? 0 : params.height, new MediationListener());
        } catch (ReflectiveOperationException e) {
            LogUtils.w(e.getMessage());
            checkListener.noAd();
            return;
        } catch (ClassCastException e) {
            LogUtils.w(e.getMessage());
            checkListener.noAd();
            return;
        }
        // loadChild is false when the adapter rejects the OS version or cannot start loading;
        // startProcess runs only after a successful load.
        if (mediation.loadChild()) {
            mediation.startChild();
        } else {
            checkListener.noAd();
        }
    }

    private void mediationFailed() {
        stop();
        // The failed reply's schedule is added to the excluded set before the check, so
        // shouldClearScheduleId sees it.
        adParams.addScheduleId(response);
        if (adParams.shouldClearScheduleId(response)) {
            adParams.clearScheduleId();
            listener.onFailedToReceiveAd(ADGErrorCode.NO_AD);
        } else {
            // Otherwise the request is retried through start, passing through the listener
            // wrapper's limit check.
            listener.onFailedToReceiveAdIfNotExceedLimitCallback(new InADGListener.ListenerCallback() {
                @Override
                public void invoke() {
                    start();
                }
            });
        }
    }

    /**
     * Hands the adapter's events to the listener.
     */
    private class MediationListener implements ADGNativeInterfaceListener {
        @Override
        public void onReceiveAd() {
            checkListener.isAd();
            listener.onReceiveAd();
        }

        @Override
        public void onReceiveAd(Object ad) {
            checkListener.isAd();
            listener.onReceiveAd(ad);
        }

        @Override
        public void onReceiveAd(Object[] ads) {
            checkListener.isAd();
            listener.onReceiveAd(ads);
        }

        @Override
        public void onReadyMediation(Object contents) {
            listener.onReadyMediation(contents);
        }

        @Override
        public void onFailedToReceiveAd() {
            checkListener.noAd();
        }

        @Override
        public void onClickAd() {
            listener.onClickAd();
        }

        /**
         * Interstitial and movie events are not passed on to the listener.
         */
        @Override
        public void onShowInterstitial() {
        }

        @Override
        public void onCloseInterstitial() {
        }

        @Override
        public void onCompleteMovieAd() {
        }

        @Override
        public void onReplayMovieAd() {
        }
    }
}
