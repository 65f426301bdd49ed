/*
 * Sends a GET with the parameters appended to the URL's query, or a POST with them form-encoded in
 * the body. Both open connections with 30-second connect and read timeouts, return just the status
 * code wrapped in an n, and disconnect afterwards.
 */
package ironsource.com.facebook.ads.internal.p.a;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A small HTTP client.
 */
public class a_2 {

    private static final int TIMEOUT_MS = 30000;

    /** GET, the parameters in the query. */
    public n a(String url, p parameters) throws IOException {
        String query = parameters != null ? parameters.b() : "";
        if (!query.isEmpty()) {
            // Joins with & when the URL already has a query: for a?x=1 and k=v the request goes to
            // a?x=1&k=v.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = open(url);
        try {
            // Asking for the response code sends the request and reads the status line; the
            // response body is never read.
            return new n(connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }

    /** POST, the parameters form-encoded in the body. */
    public n b(String url, p parameters) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                // Null parameters post an empty body.
                out.write((parameters != null ? parameters.b() : "").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // The status is read after the body stream is closed, which completes the request.
            return new n(connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
