package com.socdm.d.adgeneration.utils;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so one slow request does not hold up the others.
 */
public class AsyncTaskExecutor {

    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
