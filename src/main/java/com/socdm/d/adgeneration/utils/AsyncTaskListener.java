package com.socdm.d.adgeneration.utils;

/**
 * Receives the result of an HttpURLConnectionTask on the UI thread.
 */
public interface AsyncTaskListener {
    void onSuccess(Object result);

    void onError(Exception e);
}
