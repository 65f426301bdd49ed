/*
 * Singleton engine session bound to the application context. It owns the AdSettings object that
 * the manifest updates, gives the asset cache directory and runs an ad's asset downloads.
 * Downloads run on the caller's thread, one task after another, and then call one of the batch's
 * done or fail actions. getManager hands back the AdNetwork singleton.
 */
package com.pelmevex.android.service.core;

import android.content.Context;

import com.pelmevex.android.creative.AdData;
import com.pelmevex.android.creative.DownloadTask;
import com.pelmevex.android.service.engine.ads.AdManager;
import com.pelmevex.android.service.engine.ads.EngineSession;
import com.pelmevex.android.service.engine.util.JsonUtils;
import com.pelmevex.android.service.model.AdSettings;

import java.io.File;

/**
 * The engine session: the settings the manifest fills, the asset cache and its downloads.
 */
public class AdLoader implements EngineSession {

    private static AdLoader instance;

    private final Context context;
    private final AdSettings settings = new AdSettings();

    private AdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EngineSession getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader(context);
        }
        return instance;
    }

    @Override
    public AdSettings getSettings() {
        return settings;
    }

    @Override
    public void close() {
    }

    @Override
    public String getCacheDir() {
        // Returns "" when external storage is not mounted; otherwise it creates a pelmevex folder
        // under the app cache directory if needed and returns that folder's absolute path.
        if (!JsonUtils.isSdCardMounted()) {
            return "";
        }
        File dir = new File(context.getCacheDir(), "pelmevex");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** downloads every asset in turn, then runs the batch's done or, on the first failure, fail */
    @Override
    public void startDownloads(AdData data) {
        for (DownloadTask task : data.getTasks()) {
            try {
                task.run();
            } catch (Exception e) {
                Logger.logStorageError("download failed", e);
                data.getOnFail().onAction();
                return;
            }
        }
        data.getOnDone().onAction();
    }

    @Override
    public AdManager getManager() {
        return AdNetwork.getInstance(context);
    }
}
