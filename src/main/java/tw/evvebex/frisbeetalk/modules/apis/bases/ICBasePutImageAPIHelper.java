/*
 * Image-upload variant of the API helper. Its async task builds a multipart/form-data POST by hand
 * from string form fields plus an optional PNG, and returns the response body as text. Callers set
 * params and image data on the task through its chained setters before it runs. doInBackground
 * hands off to postImage, which writes each field part, then the image part or only the closing
 * delimiter, and reads the reply only on HTTP 200.
 */
package tw.evvebex.frisbeetalk.modules.apis.bases;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public abstract class ICBasePutImageAPIHelper extends ICBaseAPIHelper {

    /**
     * Stored by the helper's setImageData; the async task keeps its own _imageData, set through
     * its own setter.
     */
    protected byte[] _imageData = null;


    public ICBasePutImageAPIHelper(Context context) {
        super(context);
    }

    public ICBasePutImageAPIHelper setImageData(byte[] imageData) {
        _imageData = imageData;
        return this;
    }


    /* -------------------- Base Put Image AsyncTask -------------------- */

    public static abstract class ICBasePutImageAsyncTask extends ICBaseAPIAsyncTask {

        protected static final String _TAG = "PutImageAsyncTask";

        /**
         * Both must be set before the task runs. postImage iterates _params and calls getBytes on
         * every value, so a null map or null value throws a NullPointerException, which is not one
         * of the caught exceptions.
         */
        protected byte[] _imageData;
        protected Map<String, String> _params;


        public ICBasePutImageAsyncTask(Context context) {
            super(context);
        }

        /**
         * Sends to the base task's _uri and returns postImage's result: the body text or null.
         */
        @Override
        protected String doInBackground(String... url) {
            Log.d(_TAG, "doInBackground()");

            return postImage();
        }

        /**
         * Returns the body only for HTTP 200. Any other code, a malformed URL or an I/O error
         * yields null, and the exception is only printed.
         */
        protected String postImage() {
            String responseContent = null;
            HttpURLConnection conn = null;
            OutputStream writer = null;
            BufferedReader reader = null;

            try {
                URL requestUrl = new URL(_uri.toString());

                conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // This header and every part delimiter below use the same boundary string; if they
                // differ, the server cannot split the parts.
                conn.setRequestProperty("content-type",
                        String.format("multipart/form-data; boundary=%s", "___UploadImageBoundary___"));
                conn.setDefaultUseCaches(false);
                conn.setConnectTimeout(30000);   //30秒的過邊時間
                writer = conn.getOutputStream();

                // Each field becomes one part. For {user_id=5} this writes CRLF,
                // --___UploadImageBoundary___, CRLF, the Content-Disposition line naming user_id,
                // a blank line, then 5. String.getBytes uses the platform default charset.
                for (Map.Entry<String, String> entry : _params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    writer.write(String.format("\r\n--%s\r\n", "___UploadImageBoundary___").getBytes());
                    writer.write(
                            String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n", key)
                                    .getBytes());
                    writer.write(value.getBytes());
                }

                // The image part always uses the field name image_file and declares PNG. Both
                // branches write the closing delimiter, which ends with two extra dashes, so the
                // body is terminated with or without an image.
                if (_imageData != null) {
                    Log.d("API", "PUT IMAGE: imageData.length = "+_imageData.length);
                    writer.write(String.format("\r\n--%s\r\n", "___UploadImageBoundary___").getBytes());
                    writer.write("Content-Disposition: form-data; name=\"image_file\"; filename=\"profile.png\"\r\n".getBytes());
                    writer.write("Content-Type: image/png\r\n\r\n".getBytes());
                    writer.write(_imageData);
                    writer.write(String.format("\r\n--%s--\r\n\r\n", "___UploadImageBoundary___").getBytes());
                } else {
                    Log.d("API", "PUT IMAGE: imageData null");
                    writer.write(String.format("\r\n--%s--\r\n\r\n", "___UploadImageBoundary___").getBytes());
                }

                // Reading the response code sends the written body and completes the request
                // before the status is checked.
                int iResponseCode = conn.getResponseCode();

                Log.d("API", "PUT IMAGE: iResponseCode: "+iResponseCode);

                if (iResponseCode == HttpURLConnection.HTTP_OK) {
                    StringBuilder responseBody = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    String responseLine;
                    while ((responseLine = reader.readLine()) != null) {
                        // readLine strips line endings, so every line, including the last, gets a
                        // newline appended here.
                        responseBody.append(String.format("%s%s", responseLine, "\n"));
                    }
                    responseContent = responseBody.toString();
                }
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            } finally {
                // Streams are released and the connection dropped on success and failure alike;
                // errors while closing are only printed.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (writer != null) {
                        writer.flush();
                        writer.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            return responseContent;
        }

        /**
         * Both setters return this so calls chain, as in task.setParams(p).setImageData(b).
         */
        public ICBasePutImageAsyncTask setParams(Map<String, String> params) {
            _params = params;
            return this;
        }

        public ICBasePutImageAsyncTask setImageData(byte[] imageData) {
            _imageData = imageData;
            return this;
        }

    }

}
