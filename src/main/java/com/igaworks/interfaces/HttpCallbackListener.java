package com.igaworks.interfaces;

/**
 * Receives a server's reply, possibly off the UI thread.
 */
public interface HttpCallbackListener {
    void callback(String result);
}
