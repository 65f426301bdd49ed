package com.app.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView in a list row that shows the ad page at the URL it is given.
 */
public class LBListItemAdWebView extends WebView {

    public LBListItemAdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(String url) {
        if (url != null) {
            loadUrl(url);
        }
    }
}
