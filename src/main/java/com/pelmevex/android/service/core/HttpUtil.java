/*
 * Static HTTP helpers. fetchText issues a GET through URLConnection with the service user agent
 * and any extra headers, and returns the body as text, or null on a malformed URL or I/O error.
 * postJson sends a JSON object with Apache HttpClient and parses the reply as JSON. It packs the
 * reply's Status field, and for HTTP 200 its Payload, into a ServiceResponse. readFully serves
 * fetchText by draining a reader into one string.
 */
package com.pelmevex.android.service.core;

import android.content.Context;

import com.pelmevex.android.service.PelmeVexService;
import com.pelmevex.android.service.ServiceResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/*
 * Basic Http / Text operations for fetching, loading and posting documents.
 */
public class HttpUtil {
    static boolean debugEnabled = false;

    public static String fetchText(String urlValue, Map<String, String> headers) {
        URL url = null;

        try {
            url = new URL(urlValue);
        } catch (MalformedURLException e) {
            Logger.logAdSourceProviderError("unable to retrieve creative... malformed url " + urlValue, e);
        }

        // A malformed URL is logged and yields null before any connection is opened.
        if (url == null) {
            return null;
        }

        InputStreamReader in = null;
        try {

            // make the request
            URLConnection con = url.openConnection();
            // The user agent is set before the extra headers, so a "User-Agent" entry in headers
            // replaces it.
            con.setRequestProperty("User-Agent", PelmeVexService.getUserAgent());

            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    con.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }


            InputStream stream = con.getInputStream();
            in = new InputStreamReader(new BufferedInputStream(stream));

            String result = readFully(in);
            // The finally block closes the reader again, which also covers the path where reading
            // throws.
            in.close();

            return result;

        } catch (IOException e) {
            // Only IOException is caught and turned into null; other exceptions leave the method
            // after the finally block.
            Logger.logAdSourceProvider("problem encountered retrieving creative html for " + urlValue);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * Failures are thrown to the caller, including a bad URI, I/O errors and a reply body that is
     * not JSON.
     */
    public static ServiceResponse postJson(String urlValue, JSONObject jsonObject, Context context) throws Exception {

        ServiceResponse mbrResponse = new ServiceResponse();

        StringBuffer response = new StringBuffer();

        HttpParams httpParams = new BasicHttpParams();

        // 60000 ms to connect, then 30000 ms allowed between received data.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000); // 1 min
        HttpConnectionParams.setSoTimeout(httpParams, 30000); // 1/2 min

        HttpClient httpclient = new DefaultHttpClient(httpParams);
        BufferedReader reader = null;
        try {
        HttpPost httppost = new HttpPost();

        httppost.setHeader("Content-Type", "application/json; charset=UTF-8");
        httppost.setHeader("Accept-Encoding", "gzip, deflate");
        httppost.setHeader("Accept-Language", "en-US,en;q=0.8");

        String userAgent = PelmeVexService.getUserAgent();

        httppost.setHeader("User-Agent", userAgent);

        URI uri = new URI(urlValue);

        httppost.setURI(uri);
        StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");

        httppost.setEntity(se);

        HttpResponse httpResponse = httpclient.execute(httppost);
        HttpEntity entityResponse = httpResponse.getEntity();

        reader = new BufferedReader(new InputStreamReader(entityResponse.getContent(), "UTF-8"));

        StringBuilder builder = new StringBuilder();
        String line = "";
        // readLine drops line breaks, so a multi-line reply is joined without them before parsing.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }

        JSONObject jsonObjRecv = new JSONObject(builder.toString());

        // Status is read whatever the HTTP status code; when it is missing, the content type is
        // the empty string.
        if (jsonObjRecv.has("Status")) {
            String contentType = jsonObjRecv.getString("Status");
            mbrResponse.setContentType(contentType);

        } else {
            mbrResponse.setContentType("");
        }

        if (httpResponse.getStatusLine().getStatusCode() == 200) {

            if (jsonObjRecv.has("Payload")) {
                String payload = jsonObjRecv.getString("Payload");
                // The empty string and the literal text "null" both count as no payload.
                if (!payload.equals("null") && !payload.isEmpty()) {
                    // The payload text is turned into UTF-8 bytes and exposed as an in-memory
                    // stream.
                    InputStream is = new ByteArrayInputStream(payload.getBytes("UTF-8"));
                    mbrResponse.setContent(is);
                } else {
                    mbrResponse.setContent(null);
                }
            } else {
                mbrResponse.setContent(null);
            }

        } else {
            mbrResponse.setContent(null);

        }

        return mbrResponse;

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            // The connection manager is shut down on every exit path, so each call builds and
            // discards its own client.
            httpclient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads 1024-character chunks until read returns -1. A read of 0 appends nothing and the loop
     * goes on.
     */
    private static String readFully(InputStreamReader in) throws IOException {
        StringBuffer buffer = new StringBuffer();
        char[] chars = new char[1024];

        int read = 0;
        do {
            read = in.read(chars);
            if (read > 0) {
                buffer.append(chars, 0, read);
            }

        } while (read != -1);

        return buffer.toString();
    }
}
