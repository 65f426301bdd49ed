package com.pelmevex.android.service.bridge;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge between the SDK and the ad page: calls into the page's JavaScript, and gives the page
 * the MBRIX script whose calls come back as mbrix:// URLs.
 */
public class JsBridge {

    private static final JsBridge instance = new JsBridge();

    private final Map<String, List<Class<?>>> namespaces = new HashMap<String, List<Class<?>>>();
    private volatile WebView webView;

    public static JsBridge getInstance() {
        return instance;
    }

    /** names a class the page may address under the namespace */
    public synchronized void register(String namespace, Class<?> type) {
        List<Class<?>> list = namespaces.get(namespace);
        if (list == null) {
            list = new ArrayList<Class<?>>();
            namespaces.put(namespace, list);
        }
        if (!list.contains(type)) {
            list.add(type);
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /** runs the script in the page, from any thread */
    public void callJavascript(final String script) {
        final WebView view = webView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:" + script);
                }
            });
        }
    }

    /** a command the page sent through mbrix://command is run as script in the page */
    public void runCommand(String command) {
        callJavascript(command);
    }

    /** the script injected into HTML creatives */
    public String getBridgeScript(boolean addViewportScalable) {
        StringBuilder sb = new StringBuilder();
        if (addViewportScalable) {
            sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\">");
        }
        sb.append("<script>var MBRIX = MBRIX || {};")
                .append("MBRIX.call = function(c) { window.location.href = 'mbrix://' + c; };")
                .append("MBRIX.close = function() { MBRIX.call('close'); };")
                .append("MBRIX.open = function(u, local) { MBRIX.call('open?url=' + u + '&local=' + (local ? 'true' : 'false')); };")
                .append("MBRIX.metric = function(p) { MBRIX.call('metrics' + p); };")
                .append("MBRIX.isOnline = function(b) { MBRIX.online = b; };")
                .append("MBRIX.setVolume = function(v) { MBRIX.volume = v; };")
                .append("</script>");
        return sb.toString();
    }
}
