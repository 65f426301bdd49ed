/*
 * Shows a VAST video ad full screen. onCreate reads a serialized AdConfiguration and a broadcast
 * identifier from the launching Intent, builds the whole view tree in code, hands the ad to a
 * VastPlayer and loads the button images from assets. Player callbacks from VastVideoEventListener
 * and screen-state callbacks drive the sound toggle, the end-of-video overlay and closing. Taps on
 * the video or either detail button broadcast a click-through action, and finish() broadcasts a
 * close action carrying the configuration, then mutes the player before ending the activity. A
 * ScreenStateBroadcastReceiver is registered in onCreate and unregistered in onDestroy, where the
 * ad is also told it has left fullscreen.
 */
package com.socdm.d.adgeneration.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.socdm.d.adgeneration.utils.LogUtils;
import com.socdm.d.adgeneration.video.broadcast.AdManagerBroadcastReceiver;
import com.socdm.d.adgeneration.video.broadcast.ScreenStateBroadcastReceiver;
import com.socdm.d.adgeneration.video.config.AdConfiguration;
import com.socdm.d.adgeneration.video.utils.ScreenUtils;
import com.socdm.d.adgeneration.video.utils.DimensionUtils;
import com.socdm.d.adgeneration.video.utils.ImageAssetLoader;
import com.socdm.d.adgeneration.video.view.VastPlayer;

import java.io.IOException;

public class ADGPlayerFullscreenActivity extends Activity
        implements ScreenStateBroadcastReceiver.ScreenStateBroadcastReceiverListener,
        VastPlayer.VastVideoEventListener {

    /**
     * Intent extra key under which the launcher must put a Serializable AdConfiguration; onCreate
     * dereferences the result without a null check, so launching without it throws.
     */
    public static final String AD_CONFIGURATION_KEY = "FULLSCREEN_CONFIGURATION";

    /**
     * Created in onCreate; finish and the sound handlers call it without null checks, so they rely
     * on onCreate having reached its creation.
     */
    private VastPlayer vastPlayer;
    /**
     * Shown while the video is muted; tapping it unmutes. It shares one corner container with
     * soundOffButton, and the handlers keep one visible and the other invisible.
     */
    private ImageView soundOnButton;
    /**
     * Shown while sound is on; tapping it mutes.
     */
    private ImageView soundOffButton;
    private ImageView replayButton;
    private ImageView detailButton;
    private ImageView closeButton;
    private ImageView secondDetailButton;
    /**
     * Translucent layer over the video that holds the replay and detail buttons; shown by
     * onCompletion and hidden again by a successful replay.
     */
    private FrameLayout endOverlay;
    private AdConfiguration adConfiguration;
    /**
     * Sent with every broadcast from this activity; -1 when the launching Intent carries no
     * identifier.
     */
    private long broadcastIdentifier;
    /**
     * Always this activity; used by the inner listeners and the anonymous FrameLayout.
     */
    private Context context;
    /**
     * Null until onCreate creates it, so the unregister call just before creation logs and does
     * nothing on a first launch.
     */
    private ScreenStateBroadcastReceiver screenStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Intent intent = getIntent();

        // The cast throws ClassCastException if the extra holds any other Serializable type.
        adConfiguration = (AdConfiguration) intent
                .getSerializableExtra(AD_CONFIGURATION_KEY);

        LogUtils.d("ADGPlayerFullscreenActivity on create. current time = "
                + adConfiguration.getVastAd().getCurrentTime());

        broadcastIdentifier = intent.getLongExtra(
                "com.socdm.d.adgeneration.video.ads.AdManagerBroadcastIdentifier", -1L);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // requestWindowFeature only takes effect before setContentView, which is why this comes
        // ahead of the layout code.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LogUtils.d("register");
        // 一度unregisterを呼び出してからregisterをします。
        unregisterScreenReceiver();
        screenStateReceiver = new ScreenStateBroadcastReceiver(this);
        screenStateReceiver.register(context);

        // Root view whose onMeasure resizes the replay and detail buttons from the width it is
        // given on each measure pass, before measuring its children, so the end-screen buttons
        // follow rotation. Example: a width of 1080 px gives 1080 × 0.285 = 307.8, cast to 307 px
        // wide, and 307 / 1.3125 = 233.9, cast to 233 px tall. Measurement runs after onCreate
        // returns, so replayButton and detailButton are already assigned here.
        FrameLayout base = new FrameLayout(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int viewWidth = MeasureSpec.getSize(widthMeasureSpec);

                double replayAndDetailWidthRatio = 0.285;
                float replayAndDetailMargin = 20.0f;
                int width = (int) (viewWidth * replayAndDetailWidthRatio);
                int height = (int) (width / 1.3125);
                LinearLayout.LayoutParams replayLp = new LinearLayout.LayoutParams(width, height);
                // Only the replay button keeps a 20 dp right margin, which forms the gap between
                // the two buttons; the detail params below replace the margin set in onCreate with
                // none.
                replayLp.rightMargin = (int) DimensionUtils.dpToPx(replayAndDetailMargin, context);
                replayButton.setLayoutParams(replayLp);

                LinearLayout.LayoutParams dtailLp = new LinearLayout.LayoutParams(width, height);
                detailButton.setLayoutParams(dtailLp);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        base.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        base.setBackgroundColor(Color.BLACK);
        setContentView(base);
        // Centered holder for the player and the end overlay, so the overlay covers exactly the
        // video area, not the black bars.
        FrameLayout vastViewLayout = new FrameLayout(this);
        FrameLayout.LayoutParams vastViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vastViewLayoutParams.gravity = Gravity.CENTER;
        vastViewLayout.setLayoutParams(vastViewLayoutParams);
        // 子要素にはフォーカスを渡さない
        vastViewLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // baseに追加
        base.addView(vastViewLayout);

        // 動画プレイヤーを作成
        vastPlayer = new VastPlayer(this);
        FrameLayout.LayoutParams vastPlayerLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vastPlayerLayoutParams.gravity = Gravity.CENTER;
        vastPlayer.setLayoutParams(vastPlayerLayoutParams);
        // 子要素にはフォーカスを渡さない
        vastViewLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // イベントリスナーを設定
        vastPlayer.setVastVideoEventListener(this);
        // Tapping the video itself counts as a click-through, the same as the detail buttons.
        vastPlayer.setOnClickListener(new OnClickThroughAdListener());
        vastViewLayout.addView(vastPlayer);

        // Loading starts before the buttons below exist; the sound handlers null-check their
        // buttons, so a callback that arrives earlier skips the missing button.
        vastPlayer.setVastAdThenLoadVideo(adConfiguration.getVastAd());

        // All four paddings are the same 5 dp, applied to each of the three corner containers.
        int topMargin = DimensionUtils.dpToPxInt(5.0F, this);
        int leftMargin = topMargin;
        int rightMargin = topMargin;
        int bottomMargin = topMargin;

        // closeButtonLayout
        FrameLayout closeButtonLayout = new FrameLayout(this);
        closeButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        closeButtonLayout.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
        FrameLayout.LayoutParams closeButtonLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Corner layout: close at top-end, sound toggle at bottom-start, second detail button at
        // bottom-end.
        closeButtonLayoutParams.gravity = Gravity.END | Gravity.TOP;
        closeButtonLayout.setLayoutParams(closeButtonLayoutParams);
        base.addView(closeButtonLayout);

        // close button
        closeButton = new ImageView(context);
        closeButton.setOnClickListener(new OnCloseListener());
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams closeButtonLpForClose = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton.setLayoutParams(closeButtonLpForClose);
        closeButtonLayout.addView(closeButton);

        // Added to vastViewLayout after the player, so it draws over the video; alpha 80 of 255
        // gives a light black tint.
        endOverlay = new FrameLayout(this);
        RelativeLayout.LayoutParams endOverlayLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        endOverlay.setLayoutParams(endOverlayLp);
        // INVISIBLE rather than GONE keeps the overlay measured, so showing it does not shift the
        // layout.
        endOverlay.setVisibility(FrameLayout.INVISIBLE);
        endOverlay.setBackgroundColor(Color.argb(80, 0, 0, 0));
        vastViewLayout.addView(endOverlay);

        LinearLayout replayAndDetailLayer = new LinearLayout(context);
        FrameLayout.LayoutParams replayAndDetailLayerLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replayAndDetailLayerLp.gravity = Gravity.CENTER;
        replayAndDetailLayer.setLayoutParams(replayAndDetailLayerLp);
        replayAndDetailLayer.setOrientation(LinearLayout.HORIZONTAL);
        endOverlay.addView(replayAndDetailLayer);

        replayButton = new ImageView(this);
        // These RelativeLayout params are replaced with LinearLayout ones in base's onMeasure
        // before the buttons are measured.
        RelativeLayout.LayoutParams replayButtonLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        replayButtonLp.rightMargin = DimensionUtils.dpToPxInt(20.0F, context);
        replayButton.setLayoutParams(replayButtonLp);
        replayButton.setBackgroundColor(Color.TRANSPARENT);
        replayButton.setOnClickListener(new OnReplayListener());
        replayAndDetailLayer.addView(replayButton);

        detailButton = new ImageView(this);
        RelativeLayout.LayoutParams dtailButtonLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dtailButtonLp.rightMargin = DimensionUtils.dpToPxInt(20.0F, context);
        detailButton.setLayoutParams(dtailButtonLp);

        detailButton.setBackgroundColor(Color.TRANSPARENT);
        detailButton.setOnClickListener(new OnClickThroughAdListener());
        replayAndDetailLayer.addView(detailButton);

        // SoundButton
        FrameLayout soundButtonLayout = new FrameLayout(this);
        soundButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        soundButtonLayout.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
        FrameLayout.LayoutParams soundButtonLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        soundButtonLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        soundButtonLayout.setLayoutParams(soundButtonLayoutParams);
        base.addView(soundButtonLayout);

        soundOffButton = new ImageView(this);
        soundOffButton.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        soundOffButton.setBackgroundColor(Color.TRANSPARENT);
        soundOffButton.setOnClickListener(new OnSoundOffListener());
        soundButtonLayout.addView(soundOffButton);

        // Added after soundOffButton in the same FrameLayout, so when both are visible this one
        // draws on top.
        soundOnButton = new ImageView(this);
        soundOnButton.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        soundOnButton.setBackgroundColor(Color.TRANSPARENT);
        soundOnButton.setOnClickListener(new OnSoundOnListener());
        soundButtonLayout.addView(soundOnButton);

        // DetailButton
        FrameLayout detailButtonLayout = new FrameLayout(this);
        detailButtonLayout.setBackgroundColor(Color.TRANSPARENT);
        detailButtonLayout.setPadding(leftMargin, topMargin, rightMargin, bottomMargin);
        FrameLayout.LayoutParams detailButtonLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailButtonLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        detailButtonLayout.setLayoutParams(detailButtonLayoutParams);
        base.addView(detailButtonLayout);

        // secondDetailButton
        secondDetailButton = new ImageView(this);
        secondDetailButton.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        secondDetailButton.setBackgroundColor(Color.TRANSPARENT);
        secondDetailButton.setOnClickListener(new OnClickThroughAdListener());
        detailButtonLayout.addView(secondDetailButton);

        // 画像設定
        Point screen = ScreenUtils.getScreenSize(context);
        int realWidth = Math.min(screen.x, screen.y);

        double volumeButtonRatio = 0.09375;
        // soundOffImage, soundOnImage, closeImageのサイズは同じ
        int imageSize = (int) (realWidth * volumeButtonRatio);
        double detailAndReplayButtonRatio = 0.3125;
        soundOffButton.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        soundOnButton.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
        secondDetailButton.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (realWidth * detailAndReplayButtonRatio), imageSize));
        closeButton.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));

        final String closeImage = "adg_video_button_close.png";
        // The button that mutes shows the volume-on image, and the button that unmutes shows the
        // volume-off image, so each icon shows the current state.
        final String soundOffImage = "adg_video_button_volume_on.png";
        final String soundOnImage = "adg_video_button_volume_off.png";
        final String replayImageAsBase64 = "adg_video_button_replay.png";
        final String detailImage = "adg_video_button_detail.png";
        final String detailImage2 = "adg_video_button_detail2.png";
        // The first IOException stops loading the rest and ends the activity via onError, which
        // calls finish; images loaded before it stay set.
        try {
            // 画像設定
            ImageAssetLoader.loadImage(context, closeButton, closeImage);
            ImageAssetLoader.loadImage(context, soundOffButton, soundOffImage);
            ImageAssetLoader.loadImage(context, soundOnButton, soundOnImage);
            ImageAssetLoader.loadImage(context, secondDetailButton, detailImage2);
            ImageAssetLoader.loadImage(context, replayButton, replayImageAsBase64);
            ImageAssetLoader.loadImage(context, detailButton, detailImage);
        } catch (IOException e) {
            onError(ADGPlayerError.UNSPECIFIED);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.d("ADGPlayerFullscreenActivity on destroy.");
        super.onDestroy();
        unregisterScreenReceiver();
        adConfiguration.getVastAd().exitFullscreen();
    }

    /****************** クリックリスナー *******************/
    //クローズボタン
    private class OnCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    //ミュートボタン
    private class OnSoundOffListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (soundOnButton != null) {
                soundOnButton.setVisibility(FrameLayout.VISIBLE);
            }
            if (soundOffButton != null) {
                soundOffButton.setVisibility(FrameLayout.INVISIBLE);
            }
            vastPlayer.mute();
        }
    }

    //ミュート解除ボタン
    private class OnSoundOnListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            unmuteVideo();
        }
    }

    //リプレイボタン
    private class OnReplayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (vastPlayer != null && vastPlayer.isInPlaybackState()) {
                vastPlayer.replay();
                endOverlay.setVisibility(FrameLayout.INVISIBLE);
            }
        }
    }

    //詳細リンクボタン
    private class OnClickThroughAdListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AdManagerBroadcastReceiver.broadcastAction(
                    context, broadcastIdentifier, "com.socdm.d.adgeneration.video.action.clickthrough");
        }
    }

    @Override
    public void finish() {
        AdManagerBroadcastReceiver.broadcastAction(
                context, broadcastIdentifier, "com.socdm.d.adgeneration.video.action.close",
                adConfiguration);
        //ミュートしておく
        vastPlayer.mute();
        super.finish();
    }

    @Override
    public void onChangeAudioVolume(boolean active) {
        if (active) {
            if (soundOnButton != null) {
                soundOnButton.setVisibility(FrameLayout.INVISIBLE);
            }
            if (soundOffButton != null) {
                soundOffButton.setVisibility(FrameLayout.VISIBLE);
            }
        } else {
            if (soundOnButton != null) {
                soundOnButton.setVisibility(FrameLayout.VISIBLE);
            }
            if (soundOffButton != null) {
                soundOffButton.setVisibility(FrameLayout.INVISIBLE);
            }
        }
    }

    @Override
    public void onPrepared() {
        unmuteVideo();
    }

    @Override
    public void onStartVideo() {
    }

    @Override
    public void onCompletion() {
        endOverlay.setVisibility(FrameLayout.VISIBLE);
    }

    @Override
    public void onPlaying() {
        unmuteVideo();
    }

    /**
     * Updates the buttons to the sound-on state, then unmutes the player; the button null checks
     * cover calls made before onCreate has created them.
     */
    private void unmuteVideo() {
        if (soundOnButton != null) {
            soundOnButton.setVisibility(FrameLayout.INVISIBLE);
        }
        if (soundOffButton != null) {
            soundOffButton.setVisibility(FrameLayout.VISIBLE);
        }
        vastPlayer.unmute();
    }

    @Override
    public void onError(ADGPlayerError error) {
        LogUtils.w(error.toString());
        finish();
    }

    @Override
    public void onScreenOff() {
        finish();
    }

    @Override
    public void onScreenOn() {
    }

    /**
     * Logs and, when a receiver exists, unregisters it; the field is not cleared afterwards.
     */
    private void unregisterScreenReceiver() {
        LogUtils.d("unregister");
        if (screenStateReceiver != null) {
            screenStateReceiver.unregister();
        }
    }
}
