/*
 * Queues metric URLs and fires them as GET requests on one worker thread. Each sendMetric call
 * takes every URL held in pending, adds the new one and requests them in order. A request that
 * throws is put back into pending, so it goes out with the next send. saveMetric only adds to
 * pending, which is how metrics made offline wait.
 */
package com.pelmevex.android.metrics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends metric GETs on a worker thread; metrics made offline wait and go with the next send.
 */
public class MetricsStore {

    private static MetricsStore instance;

    private final Context context;
    /**
     * A single thread runs the batches one after another, so two batches never run at the same
     * time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<String> pending = new ArrayList<String>();

    private MetricsStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MetricsStore getInstance(Context context) {
        if (instance == null) {
            instance = new MetricsStore(context);
        }
        return instance;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void sendMetric(final String url) {
        final List<String> urls;
        // The copy and the clear happen under one lock, so a URL saved concurrently is either in
        // this batch or left in pending, not lost.
        synchronized (pending) {
            urls = new ArrayList<String>(pending);
            pending.clear();
        }
        urls.add(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String u : urls) {
                    try {
                        HttpURLConnection con = (HttpURLConnection) new URL(u).openConnection();
                        // Opening the input stream is what sends the request; the response body is
                        // not read.
                        InputStream in = con.getInputStream();
                        in.close();
                    } catch (Exception e) {
                        saveMetric(u);
                    }
                }
            }
        });
    }

    public void saveMetric(String url) {
        synchronized (pending) {
            pending.add(url);
        }
    }
}
