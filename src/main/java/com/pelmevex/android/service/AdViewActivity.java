package com.pelmevex.android.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelmevex.android.AdActivityHelper;
import com.pelmevex.android.Orientation;
import com.pelmevex.android.creative.AdController;
import com.pelmevex.android.metrics.EventTracker;
import com.pelmevex.android.metrics.MetricsStore;
import com.pelmevex.android.service.bridge.JsBridge;
import com.pelmevex.android.service.player.PelmeVexVideoView;
import com.pelmevex.android.service.player.PlaybackListener;
import com.pelmevex.android.service.tracking.AvidTracker;
import com.pelmevex.android.service.tracking.MoatTracker;
import com.pelmevex.android.service.tracking.SessionTracker;
import com.pelmevex.android.service.core.AdContextHolder;
import com.pelmevex.android.service.core.Logger;

import java.util.HashMap;

/**
 * Activity that also serves as the ServiceCallback, handing out its WebView and overlay; both stay
 * null until the bound service first connects.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdViewActivity extends Activity implements ServiceCallback {

    private int lastPosition = 0;
    /**
     * Target passed to seekTo each time the window regains focus; it starts at 0.
     */
    private int seekPosition = 0;
    /**
     * False until the first onResume, so the first resume after creation does not send the
     * enter-foreground event and every later resume does.
     */
    private boolean hasResumed = false;
    /**
     * Set just before finish() on the close URL or the back path and passed to
     * AdActivityHelper.activityPaused, so that pause can be told apart from one caused by leaving
     * the app.
     */
    private boolean closedProperly = false;
    private boolean allowBack = false;
    /**
     * Makes the back-press close sequence run at most once, even if the key is pressed again
     * before the activity is gone.
     */
    private boolean backHandled = false;
    /**
     * Mirrors the last onWindowFocusChanged value; onResume resets it to false until focus
     * arrives.
     */
    private boolean hasWindowFocus;
    private FrameLayout rootLayout;
    private WebView webView;
    private RelativeLayout overlay;
    private PelmeVexVideoView videoView;
    private AdWebViewClient webViewClient;
    private AdController adController;
    /**
     * Written by the PlaybackListener callbacks and read when setupVideoViewPosition logs it on
     * the UI thread, hence volatile.
     */
    private volatile int playbackState;
    // whether video playback has finished
    private volatile boolean playbackFinished;
    /**
     * Taken from the video view in onPause and saved under "current-playback-time" so a recreated
     * activity gets it back in onCreate.
     */
    private volatile int playbackPosition;
    /**
     * Filled in onPrepared from the video view before the page is told the duration is available.
     */
    private volatile int duration;
    private PelmeVexService service;
    private boolean serviceBound;
    private boolean loaded;
    /**
     * Set on close or back and cleared in onResume; while true, the playback-finished notification
     * also hides the video view.
     */
    private boolean closing;
    private boolean pendingRestore;
    private MoatTracker moatTracker;
    private AvidTracker iasTracker;
    private SessionTracker sessionTracker;
    /**
     * Static so it outlives single activity instances: it keeps the default handler that was
     * installed before any CrashHandler, and onDestroy puts it back.
     */
    private static Thread.UncaughtExceptionHandler hostCrashHandler;

    // kills the process on any uncaught exception
    public class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final Activity activity;

        public CrashHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Logger.logAdView("uncought excpetion", ex);

            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
    /**
     * Bound in every onStart with BIND_AUTO_CREATE and unbound in onStop when serviceBound is set.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clears only the service reference; the views and trackers built on the first
            // connection stay in place.
            service = null;
            serviceBound = false;
        }

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder serviceBinder) {
            // The cast assumes an in-process service whose binder is a
            // PelmeVexService.LocalBinder.
            PelmeVexService.LocalBinder binder = (PelmeVexService.LocalBinder) serviceBinder;
            service = binder.getService();
            serviceBound = true;
            // onStart rebinds after every stop, so this guard keeps views, page load and trackers
            // to one setup per activity instance; a later reconnection only refreshes the service
            // reference.
            if (webView == null) {
                buildViews();
                // setupWebView loads the ad HTML only when serviceBound is true, so the flag must
                // be set above before this call.
                setupWebView();
                if (moatTracker != null) {
                    moatTracker.startAnalytics();
                    // The video tracker is created only when the loader's video settings report
                    // native video.
                    if (PelmeVexService.getAdLoader().getSettings().getVideoSettings().isNativeVideo()) {
                        moatTracker.createVideoTracker();
                    }
                }

                // The Handler is created on the thread that delivers onServiceConnected, the main
                // thread, and the observer registered here is unregistered on the close URL or the
                // back path.
                sessionTracker = new SessionTracker(new Handler(), AdViewActivity.this);
                sessionTracker.registerObserver();
            }

            Logger.logAdView("onServiceConnected");

        }
    };

    /**
     * Each notify* method starts a new thread for its JsBridge call so the UI thread or player
     * callback that triggers it does not wait; two notifications sent back to back have no set
     * order. Only onBackPressed sends onWillClose.
     */
    private void notifyWillClose() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchWillClose();
            }
        }).start();
    }

    /**
     * The only notifier that catches and logs exceptions from its JavaScript call.
     */
    private void notifyPlayerDuration() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatchDurationAvailable();
                } catch (Exception e) {
                    Logger.logAdView("error : in notifyPlayerDuration", e);
                }

            }
        }).start();
    }

    /**
     * After the finished event, a zero-sized position is sent when closing, which
     * setupVideoViewPosition treats as a request to hide the video view.
     */
    private void notifyPlaybackFinished() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchPlaybackFinished();
                if (closing) {
                    setupVideoViewPosition(0, 0, 0, 0);
                }

            }
        }).start();
    }

    private void notifyPlaybackStateChanged() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchPlaybackStateChanged();
            }
        }).start();
    }

    private void notifyOrientationDidChange(final int rotation, final int width,
            final int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchOrientationDidChange(rotation, width, height);
            }
        }).start();
    }

    private void notifyEnterForeground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchEnterForeground();
            }
        }).start();
    }

    private void notifyEnterBackground() {
        Logger.logAdView("Did Enter background");
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchEnterBackground();
            }
        }).start();
    }

    /**
     * Carries the camera outcome to the page: the saved image's URI string, "error", or "null".
     */
    private void notifyShouldRotate(final String filename) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchShouldRotate(filename);
            }
        }).start();
    }

    /**
     * Sent after a calendar event has been written straight to the calendar provider.
     */
    private void notifyOrientationWillChange() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                dispatchOrientationWillChange();
            }
        }).start();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stores the current default handler only if it is not already a CrashHandler; otherwise a
        // recreated activity would store the previous instance's handler and onDestroy could never
        // give the host its own back.
        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (!(currentHandler instanceof CrashHandler)) {
            hostCrashHandler = currentHandler;
        }
        // Installed process-wide, so an uncaught exception on any thread kills the process while
        // this activity is alive.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        loaded = false;
        pendingRestore = false;
        hasWindowFocus = false;

        DelegateHolder.setDelegate(this);
        ListenerHolder.setListener(this);
        Logger.logAdView("onCreate");

        // finish() only schedules teardown, so the rest of onCreate still runs when no controller
        // was found and adController stays null.
        loadAdController();

        // The keys read here are the ones onSaveInstanceState writes; a fresh launch starts
        // unfinished at position 0.
        if (savedInstanceState == null) {
            playbackFinished = false;
            playbackPosition = 0;
        } else {
            playbackFinished = savedInstanceState.getBoolean("playback-finished");
            playbackPosition = savedInstanceState.getInt("current-playback-time");
        }

        sessionStarted = false;

        moatTracker = new MoatTracker(this);

        // The tracker gets the native-video flag once, at creation.
        iasTracker = new AvidTracker(this, PelmeVexService.getAdLoader().getSettings().getVideoSettings().isNativeVideo());
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("playback-finished", playbackFinished);
        if (videoView != null) {
            savedInstanceState.putBoolean("is-playing", videoView.isPlaying());
        }
        // A finished video saves position 0 rather than the last captured position.
        if (playbackFinished) {
            savedInstanceState.putInt("current-playback-time", 0);
        } else {
            Logger.logAdView("onPauseSaveInstance = " + playbackPosition);
            savedInstanceState.putInt("current-playback-time", playbackPosition);
        }
    }

    /**
     * Reads the "adunit" extra and looks up its controller through PelmeVexService.getController;
     * a missing intent, missing extras, missing key or unknown ad unit each log the cause and
     * finish the activity.
     */
    private void loadAdController() {
        Intent intent = getIntent();
        if (intent == null) {
            Logger.logAdView("finish: intent is null");
            finish();
        } else {
            Bundle data = intent.getExtras();
            if (data == null) {
                Logger.logAdView("finish: intent.getExtras is null");
                finish();
            } else if (!data.containsKey("adunit")) {
                Logger.logAdView("finish: intent.getExtras.containsKey(AD_UNIT) is null");
                finish();
            } else {
                String adunit = data.getString("adunit");
                adController = PelmeVexService.getController(adunit);
                if (adController == null) {
                    Logger.logAdView("finish: adController is null");
                    finish();
                }
            }
        }
    }

    /**
     * Returns a new instance on each call, so no two views share one params object.
     */
    public static ViewGroup.LayoutParams createMatchParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private int lastRotation = -1;
    
    @SuppressLint("NewApi")
    private void buildViews() {
        rootLayout = new FrameLayout(getApplicationContext());
        rootLayout.setLayoutParams(createMatchParams());
        webView = new WebView(this);
        // Web contents debugging is turned on only on API 19 and later, and only in debuggable
        // builds.
        if (Build.VERSION.SDK_INT >= 19
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setLayoutParams(createMatchParams());
        rootLayout.addView(webView);
        overlay = new RelativeLayout(getApplicationContext());
        overlay.setLayoutParams(createMatchParams());
        rootLayout.addView(overlay);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Software layer rendering is forced only on API 11 through 15.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 16) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        setContentView(rootLayout);

    }

    private void setupWebView() {
        // JsBridge gets the WebView first, so every later callJavascript call reaches this page.
        JsBridge.getInstance().setWebView(webView);

        webViewClient = new AdWebViewClient();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 17) {
            Log.d("Pelmevex web", "HTML5");
            // On API 17 and later, media in the page may start without a user gesture.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
        	// On API 21 and later, mixed content is loaded in compatibility mode.
        	webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        // The controller's HTML is loaded with its base URL so relative resources in the page
        // resolve against it; nothing loads unless the service is bound.
        if (serviceBound) {
            Logger.logAdView("webView: " + webView);
            Logger.logAdView("service: " + service);
            Logger.logAdView("adController: " + adController);

            String odBody = adController.getHtml();
            String baseUrl = adController.getBaseUrl();

            if (iasTracker != null) {
                iasTracker.recordAdLoading();
            }

            webView.loadDataWithBaseURL(baseUrl, odBody, "text/html", "UTF-8", null);

        }
    }

    /**
     * Posts to the UI thread because callers include notifier threads. A non-zero box such as (10,
     * 20, 300, 200) places a 300 by 200 video view 10 px from the left and 20 px from the top; a
     * zero width or height takes the hide path instead.
     */
    private void setupVideoViewPosition(final int x, final int y, final int width, final int height) {
        Logger.logAdView("setupVideoViewPosition");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (width != 0 && height != 0) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.leftMargin = x;
                    params.topMargin  = y;
                    if (videoView != null) {
                        videoView.setLayoutParams(params);
                        videoView.setZOrderOnTop(true);
                        videoView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Logger.logAdView("hiding video view");
                    Logger.logAdView("video view is 0");
                    if (videoView != null) {
                        videoView.setBackgroundColor(Color.BLACK);
                        Logger.logAdView("AdState = " + adController.getAdState());
                        // In the "vast" ad state the view is hidden at once; in any other state it
                        // is hidden after 1000 ms, and the delayed task reads the state again and
                        // skips the hide if it has become "vast" by then.
                        if (adController.getAdState().equals("vast")) {
                            try {
                                videoView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Logger.logPelmeVexApiError("problem encountered in user code", e);
                            }
                        } else {
                            Logger.logAdView("VideoComplete = " + playbackState);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (videoView != null && !adController.getAdState().equals("vast")) {
                                        try {
                                            videoView.setVisibility(View.GONE);
                                        } catch(Exception e) {
                                            Logger.logPelmeVexApiError("problem encountered in user code", e);
                                        }
                                    }
                                }
                            }, 1000);
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs on every window focus gain and replaces the player listeners that detachVideoListeners
     * cleared in onStop.
     */
    private void attachVideoListeners() {

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                Logger.logPlayer("onPrepared");
                if (moatTracker != null) {
                    Logger.logPlayer("onPrepared");
                    moatTracker.startVideoTracking(adController, mp, videoView);
                }
                if (iasTracker != null) {
                    iasTracker.signalReady();
                }

                duration = videoView.getDuration();
                Logger.logAdView("duration" + Integer.toString(duration));

                notifyPlayerDuration();

                // Starting playback on each completed seek is what makes the seekTo in
                // onWindowFocusChanged resume the video.
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer arg0) {
                        videoView.start();
                    }
                });

            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                playbackFinished = true;
                Logger.logPlayer("onCompletion");
                if (moatTracker != null) {
                    Logger.logAdView("adTracker onCompletion");
                    moatTracker.completeVideoTracking();
                }

                if (iasTracker != null) {
                    iasTracker.recordComplete();
                }

                notifyPlaybackFinished();
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Logger.logAdView("VideoView.onError(" + mediaPlayer + ", " + i + ", " + i1);
                Logger.logAdView("VideoView onError");
                // Only the error pair (1, 0) is reported as handled; for any other pair false is
                // returned, and MediaPlayer then calls the completion listener, so the video
                // counts as finished.
                if (i == 1 && i1 == 0) {
                    return true;
                }

                return false;
            }
        });

        videoView.setPlaybackListener(new PlaybackListener() {

            private int previousState;

            @Override
            public void onSeekForward() {

                Logger.logPlayer("playbackState onSeekForwardStarted()");
                previousState = playbackState;
                playbackState = 4;
                notifyPlaybackStateChanged();
            }

            @Override
            public void onSeekBackward() {

                Logger.logPlayer("playbackState onSeekBackwardStarted()");
                previousState = playbackState;
                playbackState = 5;
                notifyPlaybackStateChanged();
            }

            @Override
            public void onStop() {

                Logger.logPlayer("playbackState onPlaybackStopped");
                playbackState = 0;
                notifyPlaybackStateChanged();
            }

            // The only callback that changes the state without calling notifyPlaybackStateChanged.
            @Override
            public void onStart() {

                Logger.logPlayer("playbackState onPlaybackStarted()");
                playbackState = 1;
            }

            @Override
            public void onPause() {

                Logger.logPlayer("playbackState onPlaybackPaused()");
                playbackState = 2;
                notifyPlaybackStateChanged();
            }

        });
    }

    /**
     * Called from onStop; the error listener is not cleared here.
     */
    private void detachVideoListeners() {
        if (videoView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setPlaybackListener(null);
        }
    }

    private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load, pushes the online status, the volume when a session tracker
            // exists, and the controller payload, which is placed as-is between the parentheses of
            // receivePayload, so it must already be a valid JavaScript expression.
            dispatchOnlineStatus(MetricsStore.getInstance(getApplicationContext()).isOnline());

            if (sessionTracker != null) {
                dispatchVolume(sessionTracker.getVolumeLevel());
            }

            // Dispatch Ad Payload
            if (adController.getPayload() != null) {
                JsBridge.getInstance().callJavascript("receivePayload(" + adController.getPayload() + ")");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            Logger.logAdViewGroup("URL FOR MBRIX: " + url);
            boolean returnValue = true;
            if (url.startsWith("mbrix://calendar_")) {
                addCalendarEvent(
                        Long.valueOf(url.split("_")[1]),
                        Long.valueOf(url.split("_")[2]), url.split("_")[3],
                        url.split("_")[4], url.split("_")[5]);
            }
            else if (url.equals("mbrix://camera")) {
                openCamera();
            }
            else if (url.startsWith("mbrix://vibrate_")) {
                vibrate(Long.valueOf(url.split("_")[1]));
            }
            else if (url.startsWith("mbrix://videotop")) {
                Logger.logAdView("VideoStop");
                if (overlay != null) {
                    overlay.bringToFront();
                    if (overlay != null) {
                        overlay.setBackgroundColor(Color.TRANSPARENT);
                    }

                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        rootLayout.requestLayout();
                        rootLayout.invalidate();
                    }
                }

            }
            else if (url.startsWith("mbrix://webviewtop")) {
                // Raises the page above the overlay and paints the overlay black behind it, with
                // the same pre-API-19 relayout.
                if (view != null) {
                    view.bringToFront();
                    if (overlay != null) {
                        overlay.setBackgroundColor(Color.BLACK);
                    }

                    if (android.os.Build.VERSION.SDK_INT < 19) {
                        rootLayout.requestLayout();
                        rootLayout.invalidate();
                    }

                }

            }
            else if (url.equals("mbrix://landscape")) {
                Logger.log("mbrix-url-calls", "setLandscape orientation");
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else if (url.equals("mbrix://portrait")) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            else if (url.equals("mbrix://sensor")) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
            else if (url.startsWith("mbrix://command")) {
                String formattedCommand = url.replace("mbrix://command?cmd=", "");
                JsBridge.getInstance().runCommand(formattedCommand);
            }
            else if (url.equals("mbrix://allow-back")) {
                allowBack = true;
            }
            else if (url.startsWith("mbrix://metrics")) {

                String[] data = url.split("metrics");
                String finalMetricUrl = EventTracker.getInstance().getUrl().split("\\?")[0] + data[1];
                // Sent at once when online, otherwise saved through storeMetric.
                if (MetricsStore.getInstance(getApplicationContext()).isOnline()) {
                    MetricsStore.getInstance(getApplicationContext()).sendMetric(finalMetricUrl);
                }
                else {
                    storeMetric(finalMetricUrl);
                }
            }
            else if(url.equals("mbrix://optin")) {
                if (moatTracker != null) {
                    moatTracker.startWebTracking();
                }

                if (iasTracker != null) {
                    iasTracker.startSession();
                }

            }
            else if (url.startsWith("mbrix://open?url=")) {

                handleClickOut(url);

            }
            else if (url.equals("mbrix://close")) {
                Logger.logAdView("AdViewCloseEvent");

                if (sessionTracker != null) {
                    sessionTracker.unregisterObserver();
                }

                if (moatTracker != null) {
                    moatTracker.stopWebTracking();
                }

                if (iasTracker != null) {
                    iasTracker.stopSession();
                }

                closing = true;
                adController.onAdClosed();
                if (videoView != null) {
                    videoView.stopPlayback();
                }

                notifyPlaybackFinished();

                Logger.logAdView("finish: closed properly");
                closedProperly = true;
                finish();
                returnValue = false;
            }
            return returnValue;
        }

        private void handleClickOut(String url) {
            String parsedData = url.split("url=", 2)[1];
            String clickUrl;
            String isLocal;

            if (parsedData != null) {
                String[] urlParse = parsedData.split("&(?=local=)");

                if (urlParse != null && urlParse.length > 1 && urlParse[0] != null) {
                    clickUrl = urlParse[0];
                    isLocal = urlParse[1];
                    // "local=true" opens ClickOutActivity with the URL and the controller's title;
                    // any other flag value, or no ClickOutActivity to launch, opens the URL
                    // through the system.
                    if (isLocal.equals("local=true")) {

                        adController.clickedOut = true;
                        try {
                            Intent intent = new Intent(AdViewActivity.this, ClickOutActivity.class);
                            intent.putExtra("url", clickUrl);
                            intent.putExtra("title", adController.getTitle());

                            startActivity(intent);
                        } catch (ActivityNotFoundException toe) {
                            openExternalUrl(clickUrl);
                        }
                    } else {
                        openExternalUrl(clickUrl);

                    }
                }
            }

        }
    }

    /**
     * Vibrates only when the service reports vibration as available; any exception, such as a
     * missing permission, is logged and dropped.
     */
    public void vibrate(long time) {
        try {
            if (PelmeVexService.isVibrateAvailable()) {
                Vibrator vibrator = (Vibrator) getSystemService(AdViewActivity.VIBRATOR_SERVICE);
                vibrator.vibrate(time);
            }

        } catch (Exception e) {
            Logger.logAdView("Vibrate Exception", e);
        }

    }

    /**
     * Request code 0 ties the capture result to onActivityResult; with no camera app, the page is
     * sent "error" at once.
     */
    private void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 0);
        }
        else {
            Logger.logAdView("No camera avail");
            notifyShouldRotate("error");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == android.app.Activity.RESULT_OK) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String path = MediaStore.Images.Media.insertImage(getApplicationContext()
                    .getContentResolver(), bitmap, null, null);
            if (path == null) {
                notifyShouldRotate("error");
                return;
            }
            Uri uri = Uri.parse(path);

            notifyShouldRotate(uri.toString());
        }
        else {
            notifyShouldRotate("null");
        }
    }

    @SuppressLint("NewApi")
    public void addCalendarEvent(long start, long end, String name,
            String description, String location) {
        if (!PelmeVexService.isCalendarAvailable()) {
            startActivity(new Intent(Intent.ACTION_INSERT)
                    .setData(CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start)
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
                    .putExtra(CalendarContract.Events.TITLE, name)
                    .putExtra(CalendarContract.Events.DESCRIPTION, description)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                    .putExtra(CalendarContract.Events.SELF_ATTENDEE_STATUS,
                            CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED)
                    .putExtra(CalendarContract.Events.EVENT_TIMEZONE, "UTC"));

        }
        else {
            try {
                ContentValues cv = new ContentValues();
                cv.put(CalendarContract.Events.DTSTART, start);
                cv.put(CalendarContract.Events.DTEND, end);
                cv.put(CalendarContract.Events.TITLE, name);
                cv.put(CalendarContract.Events.DESCRIPTION, description);
                cv.put(CalendarContract.Events.EVENT_LOCATION, location);
                cv.put(CalendarContract.Events.CALENDAR_ID, 1);
                cv.put(CalendarContract.Events.SELF_ATTENDEE_STATUS,
                        CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED);
                cv.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
                Uri newEvent = null;

                // API 14 and later use the CalendarContract events URI, older releases a fixed
                // legacy content URI; the inserted row's URI is not used.
                if (Build.VERSION.SDK_INT >= 14) {
                    getContentResolver().insert(CalendarContract.Events.CONTENT_URI, cv);
                }
                else {
                    newEvent = Uri.parse("content://calendar/events");
                    getContentResolver().insert(newEvent, cv);
                }

                notifyOrientationWillChange();
            } catch (Exception e) {
                Logger.logAdView("Calendar permission issue", e);
            }
        }
    }

    /**
     * Maps the display rotation to an Orientation (for example ROTATION_90 to LANDSCAPE_LEFT),
     * defaults to PORTRAIT for an unmatched value, and sends its value with the current display
     * width and height.
     */
    private void updateRotation() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay();
        int rotation = display.getRotation();
        Orientation orientation = Orientation.PORTRAIT;
        int width = display.getWidth();
        int height = display.getHeight();
        switch (rotation) {
            case Surface.ROTATION_0:
                Logger.logAdView("Rotation 0");
                orientation = Orientation.PORTRAIT;

                break;
            case Surface.ROTATION_90:
                Logger.logAdView("Rotation 90");
                orientation = Orientation.LANDSCAPE_LEFT;
                break;
            case Surface.ROTATION_180:
                Logger.logAdView("Rotation 180");
                orientation = Orientation.PORTRAIT_UPSIDE_DOWN;
                break;
            case Surface.ROTATION_270:
                Logger.logAdView("Rotation 270");
                orientation = Orientation.LANDSCAPE_RIGHT;
                break;
        }

        Logger.logAdView("Rotation w:" + width + "  h:" + height);

        notifyOrientationDidChange(orientation.getValue(), width, height);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logAdView("onConfigurationChanged");
        updateRotation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logAdView("onStart");
        bindService(new Intent(this, PelmeVexService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean returnValue = false;
        if (keyCode == KeyEvent.KEYCODE_POWER) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            returnValue = true;
        }
        else {
            returnValue = super.dispatchKeyEvent(event);
        }
        return returnValue;
    }

    @Override
    protected void onStop() {
        super.onStop();
        detachVideoListeners();

        if (videoView != null) {
            videoView.suspend();
            if (hasWindowFocus) {
            }
        }

        if (serviceBound) {
            Logger.logAdView("unbind");
            unbindService(serviceConnection);
        }

        Logger.logAdView("onStop()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            if (iasTracker != null) {
                iasTracker.recordAdPlaying();
            }
            if (videoView != null && !playbackFinished) {
                videoView.setVisibility(View.VISIBLE);
                videoView.setEnabled(true);
                videoView.start();
                videoView.resume();
            }
        }
        hasWindowFocus = false;
        closing = false;
        if (hasResumed) {
            notifyEnterForeground();
        } else {
            hasResumed = true;
        }
        AdActivityHelper.activityResumed(this);
        Logger.logAdView("onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            if (iasTracker != null) {
                iasTracker.recordAdPaused();
            }

            playbackPosition = videoView.getCurrentPosition();
            lastPosition = videoView.getCurrentPosition();
            videoView.pause();
            Logger.logAdView("onPause()= " + videoView.getCurrentPosition());
        }
        AdActivityHelper.activityPaused(this, closedProperly);
        notifyEnterBackground();
        AdContextHolder.setContext(null);
        Logger.logAdView("onPause()");
    }

    @Override
    public void onBackPressed() {
        Logger.logAdView("onBackPressed()");
        if (allowBack && !backHandled) {
            backHandled = true;
            if (sessionTracker != null) {
                sessionTracker.unregisterObserver();
            }
            if (moatTracker != null) {
                moatTracker.stopWebTracking();
            }

            if (iasTracker != null) {
                iasTracker.stopSession();
            }
            EventTracker.getInstance().logEvent("OnBackPressed", "Closed", adController);
            notifyWillClose();
            closing = true;
            adController.onAdClosed();
            if (videoView != null) {
                videoView.stopPlayback();
            }
            notifyPlaybackFinished();

            Logger.logAdView("finish: closed properly");
            closedProperly = true;

            finish();
        }

    }

    @Override
    protected void onDestroy() {
        Logger.logAdView("onDestroy()");

        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(hostCrashHandler);
        }

        // rootLayout and webView are created together in buildViews, so if the service never
        // connected both are null, and the exception from removeAllViews is swallowed without
        // skipping anything.
        try {
            rootLayout.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean newFocus) {
        super.onWindowFocusChanged(newFocus);
        hasWindowFocus = newFocus;
        Logger.logAdView("onWindowFocusChanged(" + newFocus + ")");
        if (newFocus) {
            Logger.logAdView("onWindowFocus from resume");
            if (videoView != null) {
                attachVideoListeners();
                Logger.logAdView("onPause() seek= " + seekPosition + "=" + playbackPosition);
                videoView.requestFocus();
                videoView.seekTo(seekPosition);
            }
        }
    }

    /**
     * Records a click-through and marks the controller as clicked out, then opens the URL in
     * whatever app handles it in a new task; startActivity throws ActivityNotFoundException when
     * no app does, and that is not caught here.
     */
    public void openExternalUrl(final String url) {
        Logger.log("DisplayHost", "openURL('" + url + "')");

        if (iasTracker != null) {
            iasTracker.recordClickThru();
        }
        adController.clickedOut = true;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(url));
        startActivity(i);

    }

    private boolean sessionStarted = false;

    /**
     * Static map of device, app, session and capability data, each value a String; boolean and
     * numeric values are turned into text by concatenation or Boolean.toString, and the two
     * tracker flags come from their classes' static availability checks.
     */
    public static HashMap<String, String> buildSessionParams() {
        final HashMap<String, String> sessionMap = new HashMap<String, String>();
        sessionMap.put("udid", PelmeVexService.getUdid());
        sessionMap.put("sid", PelmeVexService.getSessionId());
        sessionMap.put("appid", PelmeVexService.getAppId());
        sessionMap.put("bundleIdentifier", PelmeVexService.getAppPackage());
        sessionMap.put("trk", PelmeVexService.isTrackingLimited() + "");
        sessionMap.put("lat", PelmeVexService.getLatitude() + "");
        sessionMap.put("long", PelmeVexService.getLongitude() + "");
        sessionMap.put("carrier", PelmeVexService.getCarrierName());
        sessionMap.put("model", Build.MODEL);
        sessionMap.put("manu", Build.MANUFACTURER);
        sessionMap.put("osver", Build.VERSION.RELEASE);
        sessionMap.put("sdkver", "1.8.2");
        sessionMap.put("vibrate", PelmeVexService.isVibrateAvailable() + "");
        sessionMap.put("camera", PelmeVexService.isCameraAvailable() + "");
        sessionMap.put("calendar", PelmeVexService.isCalendarAvailable() + "");
        sessionMap.put("public_ip_address", PelmeVexService.getSettingsId()
                + "");
        sessionMap.put("offlineMetrics", Boolean.toString(PelmeVexService
                .getAdLoader().getSettings().isOfflineMetricsEnabled()));
        sessionMap.put("sdkBuildNum", "002");

        sessionMap.put("isNativeVideo", Boolean.toString(PelmeVexService
                .getAdLoader().getSettings().getVideoSettings().isNativeVideo()));

        sessionMap.put("moat",
                Boolean.toString(MoatTracker.isMoatAvailable()));
        sessionMap.put("ias",
                Boolean.toString(AvidTracker.isAvidAvailable()));

        Logger.logDelegate("sessionMap: " + sessionMap);
        return sessionMap;
    }

    private void dispatchOrientationWillChange() {
        JsBridge.getInstance().callJavascript("onOrientationWillChange()");
    }

    private void dispatchOrientationDidChange(int orientation, int width, int height) {
        // Orientation value 1 with a 1080 by 1920 display becomes onOrientationDidChange(1, 1080,
        // 1920).
        JsBridge.getInstance().callJavascript("onOrientationDidChange(" + orientation + ", " + width + ", " + height + ")");
    }

    private void dispatchEnterBackground() {
        JsBridge.getInstance().callJavascript("onApplicationDidEnterBackground()");
    }

    private void dispatchEnterForeground() {
        JsBridge.getInstance().callJavascript("onApplicationWillEnterForeground()");
    }

    private void dispatchPlaybackFinished() {
        JsBridge.getInstance().callJavascript("onPlayerPlaybackDidFinish()");
    }

    private void dispatchPlaybackStateChanged() {
        JsBridge.getInstance().callJavascript("onPlayerPlaybackStateDidChange()");
    }

    private void dispatchDurationAvailable() {
        JsBridge.getInstance().callJavascript("onPlayerDurationAvailable()");
    }

    private void dispatchWillClose() {
        JsBridge.getInstance().callJavascript("onWillClose()");
    }

    private void dispatchShouldRotate(String fileingPlace) {
        // The argument is wrapped in single quotes so it arrives in the page as a JavaScript
        // string.
        JsBridge.getInstance().callJavascript("onShouldRotateToOrientation('" + fileingPlace + "')");
    }

    public void dispatchVolume(float volume) {
        // A volume of 0.5f becomes MBRIX.setVolume(0.5).
        JsBridge.getInstance().callJavascript("MBRIX.setVolume(" + volume + ")");
    }

    public void dispatchOnlineStatus(boolean isOnline) {
        JsBridge.getInstance().callJavascript("MBRIX.isOnline(" + Boolean.toString(isOnline) + ")");
    }

    /**
     * Saves the metric URL through MetricsStore instead of sending it; this is the offline branch
     * of the metrics URL handler.
     */
    public void storeMetric(String url) {
        MetricsStore.getInstance(getApplicationContext()).saveMetric(url);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public RelativeLayout getOverlay() {
        return overlay;
    }

}
