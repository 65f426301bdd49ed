package com.pelmevex.android.service;

import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * The ad screen as DelegateHolder and ListenerHolder keep it: its web view and overlay.
 */
public interface ServiceCallback {

    WebView getWebView();

    RelativeLayout getOverlay();
}
