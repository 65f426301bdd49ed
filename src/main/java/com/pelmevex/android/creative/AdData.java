package com.pelmevex.android.creative;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of asset downloads with what to run once all are cached or one failed.
 */
public class AdData {

    private final ActionCallback onDone;
    private final ActionCallback onFail;
    private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

    public AdData(ActionCallback onDone, ActionCallback onFail) {
        this.onDone = onDone;
        this.onFail = onFail;
    }

    public void add(DownloadTask task) {
        tasks.add(task);
    }

    public List<DownloadTask> getTasks() {
        return tasks;
    }

    public ActionCallback getOnDone() {
        return onDone;
    }

    public ActionCallback getOnFail() {
        return onFail;
    }
}
