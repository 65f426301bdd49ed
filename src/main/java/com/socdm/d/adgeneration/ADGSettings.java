/*
 * Keeps process-wide static settings that other SDK code reads. These are the video audio type,
 * which starts as MIX, and whether device location is added to ad requests, which starts disabled.
 * Every setter overwrites the shared value for all callers.
 */
package com.socdm.d.adgeneration;

import com.socdm.d.adgeneration.video.VideoAudioType;

/**
 * ADG動画用設定情報
 *
 *
 */
public final class ADGSettings {
    private static VideoAudioType videoAudioType = VideoAudioType.MIX;
    private static boolean geolocationEnabled = false;

    /**
     * 動画音声制御取得
     */
    public static VideoAudioType getVideoAudioType() {
        return videoAudioType;
    }

    /**
     * 配信リクエスト時の端末の位置情報の有効/無効を取得します。
     */
    public static boolean isGeolocationEnabled() {
        return geolocationEnabled;
    }

    /**
     * 配信リクエストの際に端末の位置情報を設定する/しないを設定します。<br>
     * 初期値はFalseで端末の位置情報は設定しません。
     * @param enabled 配信リクエスト時に端末の位置情報を設定する場合はTrue、設定しない場合はFalse。<br>
     */
    public static void setGeolocationEnabled(boolean enabled) {
        geolocationEnabled = enabled;
    }

    /**
     * 動画音声制御設定
     */
    public static void setVideoAudioType(VideoAudioType type) {
        // No null check is made, so a null type is stored as given.
        videoAudioType = type;
    }
}
