/*
 * Shows an HTML ad in a WebView. loadProcess configures the view and requests JSON for adId; on
 * success the ad markup is wrapped in a minimal page, loaded, added to layout at width by height,
 * and reported through onReceiveAd. Link taps inside the view are reported as clicks and opened in
 * an external app instead of in the view. The impression beacon needs both the response and
 * startProcess, in either order: whichever arrives second fires it through callBeacon, using the
 * shared response and processStarted fields.
 */
package com.socdm.d.adgeneration.mediation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.socdm.d.adgeneration.ADGResponse;
import com.socdm.d.adgeneration.utils.AsyncTaskExecutor;
import com.socdm.d.adgeneration.utils.AsyncTaskListener;
import com.socdm.d.adgeneration.utils.BeaconUtils;
import com.socdm.d.adgeneration.utils.HttpURLConnectionTask;
import com.socdm.d.adgeneration.utils.ParamParser;

import org.json.JSONObject;

public class SideMenuMediation extends ADGNativeInterfaceChild {

    private HttpURLConnectionTask task = null;
    private ADGResponse response = null;
    private WebView webView = null;
    private WebView loadedWebView = null;
    private boolean beaconSent = false;
    private boolean processStarted = false;

    @Override
    public boolean checkOSVersion() {
        // Loading is gated on API level 7 or higher.
        return Build.VERSION.SDK_INT >= 7;
    }

    @Override
    public void errorProcess(Exception e) {
        // Also tears down the WebView after the inherited error handling.
        super.errorProcess(e);
        finishProcess();
    }

    private class MyWebChromeClient extends WebChromeClient {

        private SideMenuMediation outer = SideMenuMediation.this;

        @Override
        public boolean onCreateWindow(WebView window, boolean isDialog, boolean isUserGesture, Message resultMsg) {

            boolean value = super.onCreateWindow(window, isDialog, isUserGesture, resultMsg);

            // For a non-dialog popup a new WebView is handed back through the transport, and its
            // MyWebViewClient sends the popup's URL out through shouldOverrideUrlLoading; from API
            // 19 the method then reports true, below that it keeps the value from super.
            if (!isDialog) {
                WebView newWebView = new WebView(window.getContext());
                newWebView.setWebViewClient(this.outer.new MyWebViewClient());
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                if (Build.VERSION.SDK_INT >= 19) {
                    value = true;
                }
            }
            return value;
        }
    }

    private class MyWebViewClient extends WebViewClient {
        private SideMenuMediation outer = SideMenuMediation.this;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Invalid URLs are neither opened nor reported, yet true is still returned, so the
            // WebView never navigates by itself for any link.
            if (URLUtil.isValidUrl(url)) {

                // タップされたことを通知
                outer.listener.onClickAd();

                // 遷移先URLを開く
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because ct need not be an Activity, and Android requires this
                // flag to start an activity from any other Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    outer.ct.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    @Override
    public boolean loadProcess() {
        // `WebView` 初期化
        this.webView = new WebView(this.ct);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.clearCache(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // File-URL access is restricted from API 16, where these settings exist.
        if (Build.VERSION.SDK_INT >= 16) {
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        // Software rendering is forced only on exactly API 16.
        if (Build.VERSION.SDK_INT == 16) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.webView.setWebViewClient(new MyWebViewClient());
        this.webView.setWebChromeClient(new MyWebChromeClient());

        // JSON形式で取得
        SideMenuMediation mediation = this;
        String requestUrl = "https://ad-server.example/adsv/v1?posall=sidemenu&t=json2&id=" + this.adId;
        this.task = new HttpURLConnectionTask(requestUrl, new AsyncTaskListener() {
            public void onSuccess(String data) {
                // A null webView means finishProcess ran before the response arrived, so the late
                // response is dropped without any listener call.
                if (mediation.webView == null) {
                    return;
                }
                try {
                    // JSONオブジェクト生成
                    JSONObject json = ParamParser.parseJson(data);
                    mediation.response = new ADGResponse(json);

                    // レスポンスチェック
                    if (mediation.response.isInvalidResponse()) {
                        // The view is torn down before failure is reported, so a later callBeacon
                        // finds no usable state.
                        mediation.finishProcess();
                        mediation.listener.onFailedToReceiveAd();
                    } else {
                        // ビューポートを追加
                        String baseHtml = "<html><head><style>* {margin:0;padding:0;} a img {display:block;width: 100%;height:auto;max-width:100%;max-height:100%;}</style><meta name=\"viewport\" content=\"width=device-width\" /></head><body>";
                        String adHtml = mediation.response.getAd();
                        String endTag = "</body></html>";
                        String allHtml = baseHtml + adHtml + endTag;

                        // WebViewにレイアウト
                        mediation.webView.loadDataWithBaseURL("", allHtml, "text/html", "UTF-8", "");
                        mediation.layout.addView(mediation.webView, new FrameLayout.LayoutParams(mediation.width, mediation.height));

                        // インプレッションURLをコール
                        if (mediation.processStarted) {
                            mediation.callBeacon();
                        }

                        // View 表示を発火
                        mediation.listener.onReceiveAd();
                    }

                } catch (NullPointerException e) {
                    // A null anywhere in this path, such as a missing layout, is reported as a
                    // failure instead of escaping the callback.
                    mediation.listener.onFailedToReceiveAd();
                }
            }

            @Override
            public void onSuccess(Object obj) {
                onSuccess((String) obj);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                mediation.listener.onFailedToReceiveAd();
            }
        });
        AsyncTaskExecutor.execute(this.task, new String[0]);
        return true;
    }

    @Override
    public void startProcess() {
        // The flag must be set before callBeacon, which returns early while it is false.
        this.processStarted = true;
        this.callBeacon();
    }

    @Override
    public void finishProcess() {
        if (this.webView != null) {
            WebView view = this.webView;
            try {
                view.stopLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The view is released even if stopLoading threw, which also makes a pending response be
        // ignored.
        this.webView = null;
        this.loadedWebView = null;
    }

    @Override
    public void stopProcess() {
    }

    public void callBeacon() {
        // Each guard covers an order of events: before startProcess, before the response arrives,
        // or after an invalid response, no beacon is sent.
        if (!this.processStarted) return;
        if (this.response == null) return;
        if (this.response.isInvalidResponse()) return;

        BeaconUtils.callBeacon(this.response.getBeacon());
        // ビーコン二重コール防止のため、呼び出し後に削除
        this.response.setBeacon("");
        this.beaconSent = false;
    }
}
