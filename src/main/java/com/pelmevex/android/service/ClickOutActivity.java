package com.pelmevex.android.service;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.service.core.Logger;

/**
 * Full-screen browser for an ad click-out, with a dark top bar holding a title and a "Done" button
 * above a WebView. If the intent has no "url" extra, the activity finishes at once.
 */
public class ClickOutActivity extends Activity {

    private WebView webView;
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("url")) {
            loadExtras();
            buildLayout();
        } else {
            finish();
        }

    }

    private void loadExtras() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Titles longer than 15 characters keep their first 14 and gain "...". For example,
        // "Limited Time Offer Today" becomes "Limited Time O...".
        if (title != null && title.length() > 15) {
            title = title.substring(0, 14) + "...";
        }
    }

    private void buildLayout() {
        LinearLayout rootLayout = new LinearLayout(getApplicationContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // Orientation 1 is VERTICAL, so the top bar sits above the WebView in the order the two
        // are added.
        rootLayout.setOrientation(1);
        addTopBar(rootLayout);
        addWebView(rootLayout);
        setContentView(rootLayout);
    }

    private void addTopBar(LinearLayout rootLayout) {
        // A failure while building the bar is only logged, and the WebView is still added below
        // it.
        try {
            RelativeLayout topLayout = new RelativeLayout(this);
            // This is 60 dp in pixels for the current screen, e.g. 120 px at density 2.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            topLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, height));
            topLayout.setBackgroundColor(Color.DKGRAY);
            topLayout.setVisibility(0);
            topLayout.setGravity(17);
            TextView titleTextView = createTitleView();
            TextView rightTextView = createDoneButton(titleTextView);
            topLayout.addView(rightTextView);
            topLayout.addView(titleTextView);
            rootLayout.addView(topLayout);
        } catch (Exception e) {
            Logger.logAdViewError("PelmeVex Clickout Exception : ", e);
        }
    }

    private TextView createTitleView() {
        TextView titleTextView = new TextView(this);
        titleTextView.setText(title);
        titleTextView.setGravity(17);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // The rules are CENTER_VERTICAL, ALIGN_PARENT_LEFT/START and ALIGN_PARENT_RIGHT/END, and
        // -1 means true. Pinning both sides stretches the title across the bar, and gravity 17
        // (CENTER) centres its text.
        params.addRule(15, -1);
        params.addRule(9, -1);
        params.addRule(20, -1);
        params.addRule(11, -1);
        params.addRule(21, -1);
        titleTextView.setLayoutParams(params);
        titleTextView.setTextColor(Color.WHITE);
        // Unit 2 is SP, so the 18 scales with the user's font size setting.
        titleTextView.setTextSize(2, 18);
        // The fixed id lets the Done button's rules refer to the title.
        titleTextView.setId(23);
        return titleTextView;
    }

    private TextView createDoneButton(TextView titleTextView) {
        TextView rightTextView = new TextView(this);
        rightTextView.setText("Done");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 4 and 8 are ALIGN_BASELINE and ALIGN_BOTTOM against the title. The 20 margin is
        // raw pixels, not dp.
        params.addRule(4, titleTextView.getId());
        params.addRule(8, titleTextView.getId());
        params.addRule(11, -1);
        params.addRule(21, -1);
        params.setMargins(0, 0, 20, 0);
        rightTextView.setGravity(5);
        rightTextView.setLayoutParams(params);
        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setTextSize(2, 18);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickOutActivity.this.finish();
            }
        });
        return rightTextView;
    }

    private void addWebView(LinearLayout rootLayout) {
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        configureWebView();
        rootLayout.addView(webView);
        // configureWebView runs before loadUrl, so JavaScript and the client already apply to the
        // first page.
        webView.loadUrl(url);
    }

    private void configureWebView() {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setting exists only from API 17. It lets page media start without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is nothing to
        // go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
