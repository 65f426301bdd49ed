/*
 * Fetches the URL given to the constructor on AsyncTask's background thread and delivers the
 * outcome on the UI thread. doInBackground returns either the body as a UTF-8 string or an
 * exception. onPostExecute then sends the string to the listener's onSuccess and the exception to
 * its onError. The params passed to execute are not read.
 */
package com.socdm.d.adgeneration.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs one URL in the background and hands the body, or the failure, to its listener on the UI
 * thread.
 */
public class HttpURLConnectionTask extends AsyncTask<String, Void, Object> {
    private final String url;
    private final AsyncTaskListener listener;

    public HttpURLConnectionTask(String url, AsyncTaskListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            // Any status other than 200, redirects included, comes back as an IOException carrying
            // the code, e.g. "HTTP 404", so it takes the error path.
            if (status != HttpURLConnection.HTTP_OK) {
                return new java.io.IOException("HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Failures are returned, not thrown, so onPostExecute can tell them apart by type.
            return e;
        } finally {
            // connection is still null when the URL is malformed or openConnection throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result instanceof Exception) {
            listener.onError((Exception) result);
        } else {
            listener.onSuccess(result);
        }
    }
}
