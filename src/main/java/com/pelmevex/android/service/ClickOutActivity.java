/*
 * Shows the page at the launching Intent's "url" extra in a WebView that fills the screen below a
 * dark 60 dp top bar. The bar carries a shortened title and a "Done" label that closes the
 * activity. onCreate reads the extras, then builds the bar and the WebView into one vertical
 * LinearLayout. Without a "url" extra the activity finishes at once. The back key first steps back
 * through the WebView's history and closes the activity only when there is no earlier page.
 */
package com.pelmevex.android.service;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.service.core.Logger;

public class ClickOutActivity extends Activity {

    /**
     * Created in addWebView and read again by onBackPressed to step back through the page history.
     */
    private WebView webView;
    /**
     * Both values come from the Intent extras in loadExtras; title may be null when no "title"
     * extra was sent.
     */
    private String url;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the key's presence is tested here, so a "url" extra holding null still reaches
        // loadUrl.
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
        // Longer titles keep their first 14 characters plus "...". A 20-character title becomes 17
        // characters, while one of exactly 15 is kept whole.
        if (title != null && title.length() > 15) {
            title = title.substring(0, 14) + "...";
        }
    }

    private void buildLayout() {
        // The root is built on the application context, while the bar, its labels and the WebView
        // use the activity itself.
        LinearLayout rootLayout = new LinearLayout(getApplicationContext());
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The top bar sits above the WebView in the order the two are added.
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addTopBar(rootLayout);
        addWebView(rootLayout);
        setContentView(rootLayout);
    }

    private void addTopBar(LinearLayout rootLayout) {
        try {
            RelativeLayout topLayout = new RelativeLayout(this);
            // Converts 60 dp to pixels with the display density, e.g. 120 px at density 2.0.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            topLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
            topLayout.setBackgroundColor(Color.DKGRAY);
            topLayout.setVisibility(View.VISIBLE);
            topLayout.setGravity(Gravity.CENTER);
            TextView titleTextView = createTitleView();
            // The Done label must be made after the title, because its rules point at the id that
            // createTitleView assigns.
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
        titleTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pinning both sides stretches the title across the bar, and its gravity centres its text.
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        titleTextView.setLayoutParams(params);
        titleTextView.setTextColor(Color.WHITE);
        // SP, so the 18 scales with the user's font size setting.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The fixed id 23 lets the Done label anchor its baseline and bottom rules to this view.
        titleTextView.setId(23);
        return titleTextView;
    }

    private TextView createDoneButton(TextView titleTextView) {
        TextView rightTextView = new TextView(this);
        rightTextView.setText("Done");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 20 margin is raw pixels, not dp.
        params.addRule(RelativeLayout.ALIGN_BASELINE, titleTextView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, titleTextView.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        params.setMargins(0, 0, 20, 0);
        rightTextView.setGravity(Gravity.RIGHT);
        rightTextView.setLayoutParams(params);
        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done closes the activity at once, whatever the WebView's history, unlike the
                // back key.
                ClickOutActivity.this.finish();
            }
        });
        return rightTextView;
    }

    private void addWebView(LinearLayout rootLayout) {
        webView = new WebView(this);
        // In the vertical root, MATCH_PARENT height fills whatever space is left under the 60 dp
        // bar.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        configureWebView();
        rootLayout.addView(webView);
        // Loading starts only after configuration and attachment, so JavaScript and the
        // WebViewClient already apply to the first page.
        webView.loadUrl(url);
    }

    private void configureWebView() {
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17 (JELLY_BEAN_MR1). Older devices
        // skip the call and keep the platform default, so media there may still wait for a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, back moves one page back; only on the first page does the
        // default handling close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
