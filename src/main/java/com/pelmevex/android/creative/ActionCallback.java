package com.pelmevex.android.creative;

/**
 * Callback run when a batch of downloads ends.
 */
public interface ActionCallback {
    void onAction();
}
