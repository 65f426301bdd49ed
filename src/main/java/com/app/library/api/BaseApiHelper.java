/*
 * Builds an HTTP request from a subclass's scheme, host, path and query map, runs it on an
 * AsyncTask, parses the JSON reply with Jackson into a result type the subclass picks, and hands
 * that result to a callbacks object on the UI thread. doTask drives the flow: createUri asks the
 * subclass for the query, createAPIAsyncTask supplies the task, and the helper's callbacks are
 * passed on before execute. Inside the task, onPreExecute, then doInBackground (fetchAPIString),
 * then onPostExecute (parseResultString, then success or failure, then finally) run in that order.
 * Cancelling only sets a flag on the task, which silences callbacks while the request itself still
 * runs.
 */
package com.app.library.api;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class BaseApiHelper {

    static protected final String _TAG = "LBBaseAPIHelper";

    /**
     * Holds the task started by the latest doTask; a new doTask replaces it without flagging the
     * old one, and cancelTask flags it and then drops it.
     */
    protected ApiAsyncTask _task = null;
    protected ApiAsyncTask.ApiCallbacks _callbacks = null;
    protected Context _context;

    public BaseApiHelper( Context context) {
        _context = context;
    }
    public BaseApiHelper setOnAPICallbacks( ApiAsyncTask.ApiCallbacks callbacks) {
        _callbacks = callbacks;
        return this;
    }

    /**
     * Set true just before execute and reset only by clearOnGoing, which the nested task cannot
     * reach, so a caller must clear it; doTask itself does not check it.
     */
    protected boolean _onGoing = false;
    public void doTask() {
        Uri uri = createUri();
        // URI が生成できない場合は 実行しない
        if( uri == null) {
            // This path still calls onAPIFinally, with null as the result and without consulting
            // isCancelFinally, so finally handlers must accept null; onPreAPIRequest, success and
            // failure are not called.
            Log.d( _TAG, "URIが生成できなかったため、doTalkは実行されませんでした。");
            // 独自処理を実行する
            if( _callbacks != null) {
                _callbacks.onAPIFinally( null);
            }
            return;
        }
        // A fresh task is made each call, because an AsyncTask instance can be executed only once.
        _task = createAPIAsyncTask().setUri( uri);

        if( _callbacks != null) {
            _task.setOnAPICallbacks( _callbacks);
        }
        _onGoing = true;
        // The single argument is only logged as params[0] in doInBackground, but it must be
        // present or that read throws.
        _task.execute( "APIAsyncTask の開始");
    }

    public boolean isOnGoing() {
        return _onGoing;
    }

    public BaseApiHelper clearOnGoing() {
        _onGoing = false;
        return this;
    }

    /*
        タスクをキャンセルする
     */
    public void cancelTask() {
        if( _task != null) {
            // Only raises the flag: the background request keeps running, while the flag stops
            // onPreAPIRequest if it has not run yet and every callback in onPostExecute.
            _task.setCancel();
            // task の share をやめる
            _task = null;
        }
    }

    /**
     * Lets a caller skip the request: no task is created, only onAPISkipped is called, and
     * _onGoing is left as it was.
     */
    public void goNext() {
        Log.d(_TAG, "now here ------------------------------------ API skipped !!!!!!!!!!!!!");
        if( _callbacks != null) {
            _callbacks.onAPISkipped();
        }
    }

    /*
       Uri の生成
    */
    protected Uri createUri() {
        Uri uri = null;
        // A null map means a required value is missing and aborts the request; an empty map gives
        // a URI with no query string.
        Map<String, String> query = createQuery();

        // 必須データがない場合は、Uri を生成しない
        if( query == null) {
            Log.d(_TAG, "queryで必須項目がなかったため、URIが生成できなかった");
            return null;
        }

        // URL 生成
        Uri.Builder builder = new Uri.Builder()
                .scheme( getAPISchemeName())
                .authority( getAPIHostName())
                .path( getAPIPathName());
        // クエリの追加
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Uri.Builder percent-encodes each key and value, so a value containing spaces or &
            // stays one parameter; the map's iteration order sets the parameter order.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Uri の生成
        uri = builder.build();
        return uri;
    }

    protected abstract String getAPISchemeName();

    protected abstract String getAPIHostName();

    protected abstract String getAPIPathName();

    public abstract Map<String, String> createQuery();

    protected abstract ApiAsyncTask createAPIAsyncTask();

    /*
        API 取得タスク
        AsyncTask <Params, Progress, Result>
    */
    public static abstract class ApiAsyncTask extends AsyncTask<String, Integer, String> {

        static protected final String _TAG = "APIAsyncTask";

        protected Context _context;
        protected Uri _uri = null;
        protected boolean _canceled = false;
        protected ApiCallbacks _onAPICallbacks = null;
        protected ObjectMapper _mapper;

        public ApiAsyncTask(Context context) {
            super();
            _mapper = new ObjectMapper();
            _context = context;
        }

        @Override
        protected void onPreExecute() {
            // UIスレッド
            Log.d(_TAG, "onPreExecute()");
            // Skipped once setCancel has run, so cancelling before execute also suppresses the
            // start notification.
            if( !_canceled) {
                if( _onAPICallbacks != null) {
                    _onAPICallbacks.onPreAPIRequest();
                }
            }
        }

        /**
         * Runs off the UI thread; whatever fetchAPIString returns, including null for a failed
         * request, goes to onPostExecute.
         */
        @Override
        protected String doInBackground( String... params) {
            // 非同期スレッド
            Log.d(_TAG, "doInBackground() " + params[0]);

            // 同期処理
            String APIString = fetchAPIString();

            // 成功 >> onPostExecute
            return APIString;
        }

        @Override
        protected void onProgressUpdate( Integer... progress) {
            // UIスレッド
            Log.d(_TAG, "onProgressUpdate() >>>>> " + progress[0]);
        }

        @Override
        protected void onPostExecute( String APIResultJSONString) {
            // UIスレッド
            Log.d(_TAG, "onPostExecuteCallback(): " + APIResultJSONString);

            // Parsing runs even when cancelled, but the result is delivered only when the task was
            // not cancelled and callbacks were set.
            ApiResult result = parseResultString( APIResultJSONString);
            if( _canceled) {
                Log.d(_TAG, "skipped by closing app in onLogin error dialog");
            }
            else {
                if( _onAPICallbacks != null) {
                    // 結果を処理する
                    if( result.isValid()) {
                        _onAPICallbacks.onAPISuccess(result);
                    }
                    else {
                        _onAPICallbacks.onAPIFailure(result);
                    }
                    // ローダーの廃棄処理・コネクションの開放処理
                    if(!_onAPICallbacks.isCancelFinally()) {
                        // A callbacks subclass that sets _cancelFinally receives only success or
                        // failure here, not finally.
                        _onAPICallbacks.onAPIFinally(result);
                    }
                }
            }
        }

        protected ApiResult parseResultString( String APIResultJSONString) {
            // The default instance serves twice: its runtime class is the Jackson target type, and
            // it is the object returned, with an error status set, when the body is null or fails
            // to parse.
            ApiResult result = getAPIResultInstance();
            if( APIResultJSONString != null) {
                try {
                    // 返り値がある場合は、自分の結果を解析する
                    result = _mapper.readValue(APIResultJSONString, result.getClass());
                }
                catch ( IOException e) {
                    // エラー登録
                    Log.d("JSON_EXCEPTION", "now here\n" + APIResultJSONString);
                    // readValue produced nothing, so the untouched default instance is marked;
                    // whether that makes isValid false depends on the subclass's isValid.
                    result.setErrorToParseJSON();
                    e.printStackTrace();
                }
            }
            else {
                // 返り値が NULL だった場合は、その旨を登録する
                result.setErrorByEmptyResponse();
            }
            // Example: a null body returns the default instance with EMPTY_RESPONSE, invalid JSON
            // returns it with PARSE_JSON, and valid JSON returns a newly built instance.
            return result;
        }

        /*
            API URL の処理完了を受け取る
        */
        public ApiAsyncTask setOnAPICallbacks(ApiCallbacks callbacks) {
            _onAPICallbacks = callbacks;
            return this;
        }

        public ApiAsyncTask setUri(Uri uri) {
            _uri = uri;
            return this;
        }

        public ApiAsyncTask setCancel() {
            _canceled = true;
            return this;
        }

        protected URL createURL() throws MalformedURLException {
            // Requires setUri to have run first; doTask sets the URI before execute.
            String str = _uri.toString();
            return new URL(str);
        }

        /**
         * Sends a POST whose body is the URI's query string, so the parameters travel in both the
         * URL and the body; returns the body text, or null when the URL is malformed or any I/O
         * fails, including error statuses for which HttpURLConnection's getInputStream throws.
         */
        protected String fetchAPIString() {

            StringBuffer resultSb = new StringBuffer();
            StringBuffer responseHead = new StringBuffer();

            OutputStream os = null;
            try {
                // URLクラスのオブジェクト生成
                URL url = createURL();
                Log.d(_TAG, "***************************************");
                Log.d(_TAG, "fetchAPIString(): " + url.toString());

                // HTTP通信時のオプション指定を行うための変数
                // URLConnectionオブジェクトの生成
                String HTTP_POST = "POST";
                String strQuery = url.getQuery();
                if (strQuery == null) {
                    strQuery = "";
                }

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // リクエストメソッドの指定
                con.setRequestMethod(HTTP_POST);
                // リダイレクト無効を指定
                con.setInstanceFollowRedirects(false);
                con.setRequestProperty("Accept-Language", "jp");
                // setDoOutput allows a request body; getOutputStream opens the connection, so the
                // body is sent before connect, which then adds nothing.
                con.setDoOutput(true);

                os = con.getOutputStream();
                // Uri.Builder has already percent-encoded the query, so its characters are ASCII
                // and the default charset of getBytes does not change them; an empty query writes
                // zero bytes.
                os.write(strQuery.getBytes());
                os.flush();
                os.close();

                // 接続処理
                con.connect();
                // 接続後の処理

                // ヘッダ情報の取得
                Map<String, List<String>> header = con.getHeaderFields();
                if( header != null) {
                    for (String key : header.keySet()) {
                        responseHead.append(key + "：" + header.get(key) + "\n");
                    }
                }

                // コンテンツの受信
                InputStream is = con.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String temp = null;
                // readLine strips line endings, so the lines are joined with no separator; for
                // example the lines {, "a":1 and } become {"a":1}, which still parses as JSON.
                while (null != (temp = br.readLine())) {
                    resultSb.append(temp);
                }
                is.close();
            }

            catch (MalformedURLException e) {
                e.printStackTrace();
                // null tells onPostExecute the request failed, and parseResultString records that
                // as EMPTY_RESPONSE.
                resultSb = null;
            }
            catch (IOException e) {
                e.printStackTrace();
                resultSb = null;
            }
            finally {
                // HTTP切断
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // 成功 >> onPostExecute
            return (resultSb != null) ? resultSb.toString() : null;
        }

        /*
            継承クラスに応じた最小の結果を返す
         */
        protected abstract ApiResult getAPIResultInstance();

        /*
            API スレッドが処理完了をハンドル処理する
         */
        public static abstract class ApiCallbacks {

            /**
             * When a subclass sets this true, onPostExecute skips onAPIFinally; the no-URI path in
             * doTask calls it regardless.
             */
            protected boolean _cancelFinally = false;

            abstract public void onPreAPIRequest();

            abstract public void onAPISuccess(Object result);

            abstract public void onAPIFailure(Object result);

            abstract public String createErrorMessage(Object result);

            abstract public void onAPISkipped();

            // 実行された最後に必ず動作するメソッド（成功・失敗問わず）
            abstract public void onAPIFinally(Object APIResultJson);


            public boolean isCancelFinally() {
                return _cancelFinally;
            }
        }
    }

    /*
        結果のベースクラス
        基本変数・返り値変数を設定する・提供する
    */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static abstract class ApiResult {

        public static final boolean VALID = true;
        public static final boolean INVALID = false;

        static public enum ErrorStatus {
            EMPTY_RESPONSE,
            PARSE_JSON,
            NONE,
        }

        /**
         * Starts at NONE; only parseResultString sets the other two values, and only on the
         * default instance it returns.
         */
        protected ErrorStatus error_status = ErrorStatus.NONE;

        /**
         * onPostExecute routes the result to onAPISuccess when this is true, otherwise to
         * onAPIFailure.
         */
        public abstract boolean isValid();

        /**
         * A separate base, not an ApiResult, giving the same validity, int-to-boolean and date
         * helpers to types that carry no error status.
         */
        public static abstract class ApiResultBase {
            public abstract boolean isValid();

            public boolean isInvalid() {
                return !isValid();
            }

            public boolean valueToBoolean(int value) {
                // Any non-zero value, negative included, counts as true: 1 and -1 give true, 0
                // gives false.
                return ( value != 0 );
            }

            public Date stringToDate(String datetime) {
                Date date = null;
                if( datetime != null) {
                    // 日付文字列のフォーマット指定
                    String format_str = "yyyy-MM-dd HH:mm:ss";
                    // A new formatter is made on each call; it parses with the device's default
                    // locale and time zone, and text that does not match the pattern gives null
                    // after the stack trace.
                    SimpleDateFormat sdf = new SimpleDateFormat(format_str);

                    try {
                        date = sdf.parse(datetime);
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                return date;
            }
        }

        public void setErrorByEmptyResponse() {
            error_status = ErrorStatus.EMPTY_RESPONSE;
        }

        public void setErrorToParseJSON() {
            error_status = ErrorStatus.PARSE_JSON;
        }

        public boolean isErrorByEmptyResponse() {
            return error_status == ErrorStatus.EMPTY_RESPONSE;
        }

        public boolean isErrorToParseJSON() {
            return error_status == ErrorStatus.PARSE_JSON;
        }

        public boolean isInvalid() {
            return !isValid();
        }

        public boolean valueToBoolean(int value) {
            return ( value != 0 );
        }

        public Date stringToDate(String datetime) {
            Date date = null;
            if( datetime != null) {
                // 日付文字列のフォーマット指定
                String format_str = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat sdf = new SimpleDateFormat(format_str);
                try {
                    date = sdf.parse(datetime);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return date;
        }
    }
}
