/*
 * A thin wrapper over android.util.Log. log writes at info level, and logDebug writes at debug
 * level with a throwable; both are silenced when the public static enabled flag is false. Every
 * other method only fixes a tag, such as "AdSourceProvider" or "Tracker", and forwards to one of
 * these two. reset and flush do nothing.
 */
package com.pelmevex.android.service.core;

import android.util.Log;

public class Logger {

    /**
     * Public and mutable, so any caller can turn off all Logger output at once; it is read on each
     * call.
     */
    public static boolean enabled = true;

    public static void reset() {
    }

    public static void flush() {
    }

    public static void log(String tag, String message) {

        if (!enabled) {
            return;
        }

        // Info level, so these messages carry no stack trace even when the caller has an exception
        // at hand.
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message, Throwable e) {
        if (!enabled) {
            return;
        }

        // The throwable's stack trace is appended to the message in the log.
        Log.d(tag, message, e);
    }

    public static void logService(String message) {
        log("PelmeVexService", message);
    }

    public static void logAdView(String message) {
        log("AdViewActivity", message);
    }

    public static void logAdViewGroup(String message) {
        log("AdViewGroup", message);
    }

    public static void logPlayer(String message) {
        log("PelmeVexPlayer", message);
    }

    public static void logAdController(String message) {
        log("AdController", message);
    }

    public static void logDelegate(String message) {
        log("Delegate", message);
    }

    public static void logStorage(String message) {
        log("StorageManager", message);
    }

    public static void logManifest(String message) {
        log("ManifestManager", message);
    }

    public static void logScript(String message) {
        log("ScriptManager", message);
    }

    /**
     * Errors go through logDebug, so they appear at debug level, not error level.
     */
    public static void logServiceError(String message, Throwable e) {
        logDebug("PelmeVexService", message, e);
    }


    /**
     * This two-argument overload writes at debug level through logAdViewError. The one-argument
     * logAdView writes at info level under the same "AdViewActivity" tag.
     */
    public static void logAdView(String message, Throwable e) {
        logAdViewError(message, e);
    }

    /**
     * ClickOutActivity reports top bar failures under this tag.
     */
    public static void logAdViewError(String message, Throwable e) {
        logDebug("AdViewActivity", message, e);
    }

    public static void logStorageError(String message, Throwable e) {
        logDebug("StorageManager", message, e);
    }

    public static void logManifestError(String message, Throwable e) {
        logDebug("ManifestManager", message, e);
    }

    /**
     * The tag here is lowercase "workflow", unlike the other tags.
     */
    public static void logWorkflow(String message) {
        log("workflow", message);
    }

    public static void logAdSourceManager(String message) {
        log("AdSourceManager", message);
    }

    public static void logAdSourceProvider(String message) {
        log("AdSourceProvider", message);
    }

    public static void logAdSourceProviderError(String message, Throwable e) {
        logDebug("AdSourceProvider", message, e);
    }

    public static void logTracker(String message) {
        log("Tracker", message);
    }

    public static void logTrackerError(String message, Throwable e) {
        logDebug("Tracker", message, e);
    }

    public static void logPelmeVexApi(String message) {
        log("PelmeVexAPI", message);
    }

    public static void logPelmeVexApiError(String message, Throwable e) {
        logDebug("PelmeVexAPI", message, e);
    }
}
