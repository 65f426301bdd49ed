/*
 * Runs BaseApiHelper subclasses against a local HttpServer on a loopback address, with Robolectric
 * pumping the main looper. Each test sets the reply status and body, starts a helper through
 * runUntilFinally, and then checks three things: what the server received, the order of callback
 * names recorded in calls, and the result handed to onAPIFinally. The server handler writes
 * receivedMethod and receivedBody from its own thread while the test thread polls. So these fields
 * are read only after the finally callback has been seen or the wait has timed out.
 */
package com.app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.app.library.api.BaseApiHelper;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** BaseApiHelper posts its query to a loopback server and hands the parsed reply to its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseApiHelperTest {

    /**
     * Both the helper's host name and the server's bind address; they must match because the
     * helper's URL carries no port.
     */
    private static final String HOST = "127.0.0.2";

    private HttpServer server;
    /**
     * HTTP status the handler answers with: 200 unless a test sets another value before starting
     * the helper.
     */
    private int status = 200;
    /**
     * Reply body, which each test sets before the request; the handler calls getBytes on it, so a
     * null here would throw in the server thread instead of answering.
     */
    private String reply;
    private String receivedMethod;
    private String receivedBody;
    /**
     * Callback names in the order they fired; runUntilFinally stops polling as soon as this holds
     * "finally".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Object passed to onAPIFinally, which the assertions cast to EchoResult or expect to be null.
     */
    private Object finalResult;

    /**
     * ignoreUnknown lets a reply carry fields such as "extra" that have no matching field here
     * without breaking the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EchoResult extends BaseApiHelper.ApiResult {
        public String status;
        public String name;

        @Override
        public boolean isValid() {
            // Only a status of exactly "ok" makes the result valid; a missing status is null and
            // counts as invalid.
            return "ok".equals(status);
        }
    }

    private class EchoHelper extends BaseApiHelper {
        Map<String, String> query;

        EchoHelper(Context context, Map<String, String> query) {
            super(context);
            this.query = query;
        }

        @Override protected String getAPISchemeName() { return "http"; }
        @Override protected String getAPIHostName() { return HOST; }
        @Override protected String getAPIPathName() { return "/api"; }
        @Override public Map<String, String> createQuery() { return query; }

        @Override
        protected ApiAsyncTask createAPIAsyncTask() {
            // Supplies the EchoResult instance that reaches the callbacks, which is why the tests
            // can cast finalResult to EchoResult.
            return new ApiAsyncTask(_context) {
                @Override
                protected ApiResult getAPIResultInstance() {
                    return new EchoResult();
                }
            };
        }
    }

    /**
     * Records each callback by name, so tests can assert both which callbacks fired and their
     * order.
     */
    private final BaseApiHelper.ApiAsyncTask.ApiCallbacks callbacks = new BaseApiHelper.ApiAsyncTask.ApiCallbacks() {
        @Override public void onPreAPIRequest() { calls.add("pre"); }
        @Override public void onAPISuccess(Object result) { calls.add("success"); }
        @Override public void onAPIFailure(Object result) { calls.add("failure"); }
        @Override public String createErrorMessage(Object result) { return null; }
        @Override public void onAPISkipped() { calls.add("skipped"); }
        @Override public void onAPIFinally(Object result) { calls.add("finally"); finalResult = result; }
    };

    @Before
    public void startServer() throws Exception {
        // Port 80: Uri.Builder.authority encodes a ':' in the host, so the helper's host carries no port.
        server = HttpServer.create(new InetSocketAddress(HOST, 80), 0);
        // Runs on the server's thread: it saves the method and body, then answers with the current
        // status and reply, passing the body length so the response is sent with a fixed length.
        server.createContext("/api", exchange -> {
            receivedMethod = exchange.getRequestMethod();
            receivedBody = read(exchange.getRequestBody());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the whole request body before decoding it as UTF-8, so the test compares the
        // exact encoded form.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Starts the task, then polls every 20 ms for up to 10 seconds, idling the main looper on each
     * pass so that callbacks posted there can run; if finally never fires, the loop ends at the
     * timeout and the assertions fail.
     */
    private void runUntilFinally(BaseApiHelper helper) throws InterruptedException {
        helper.setOnAPICallbacks(callbacks).doTask();
        long end = System.currentTimeMillis() + 10000;
        while (!calls.contains("finally") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * LinkedHashMap keeps mode before name, which fixes the pair order in the body compared by
     * postsTheQueryAndParsesTheReply.
     */
    private static Map<String, String> query(String name) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("mode", "echo");
        query.put("name", name);
        return query;
    }

    @Test
    public void postsTheQueryAndParsesTheReply() throws Exception {
        reply = "{\"status\":\"ok\",\"name\":\"Ann Lee\",\"extra\":1}";
        runUntilFinally(new EchoHelper(RuntimeEnvironment.getApplication(), query("Ann Lee")));

        assertEquals("POST", receivedMethod);
        // Pairs follow insertion order, and the space is sent as %20 rather than +.
        assertEquals("mode=echo&name=Ann%20Lee", receivedBody);
        assertEquals(List.of("pre", "success", "finally"), calls);
        assertEquals("Ann Lee", ((EchoResult) finalResult).name);
    }

    @Test
    public void errorStatusGivesAnEmptyResponseFailure() throws Exception {
        // The body is a valid ok reply, yet the 500 status alone leads to onAPIFailure, with the
        // result flagged as an empty response.
        status = 500;
        reply = "{\"status\":\"ok\"}";
        runUntilFinally(new EchoHelper(RuntimeEnvironment.getApplication(), query("x")));

        assertEquals(List.of("pre", "failure", "finally"), calls);
        assertTrue(((EchoResult) finalResult).isErrorByEmptyResponse());
    }

    @Test
    public void badJsonIsAParseFailure() throws Exception {
        // A body that is not JSON reaches onAPIFailure, with isErrorToParseJSON set on the result.
        reply = "not json";
        runUntilFinally(new EchoHelper(RuntimeEnvironment.getApplication(), query("x")));

        assertEquals(List.of("pre", "failure", "finally"), calls);
        assertTrue(((EchoResult) finalResult).isErrorToParseJSON());
    }

    @Test
    public void missingQueryCallsOnlyFinally() throws Exception {
        reply = "{}";
        // With a null query only onAPIFinally runs, and it gets a null result; receivedMethod
        // staying null shows that the server was never reached.
        runUntilFinally(new EchoHelper(RuntimeEnvironment.getApplication(), null));

        assertEquals(List.of("finally"), calls);
        assertNull(finalResult);
        assertNull(receivedMethod);
    }

    @Test
    public void canceledTaskReportsNothing() throws Exception {
        reply = "{\"status\":\"ok\"}";
        EchoHelper helper = new EchoHelper(RuntimeEnvironment.getApplication(), query("x"));
        helper.setOnAPICallbacks(callbacks).doTask();
        // Cancels right after starting; the test then waits up to 3 seconds for the request to
        // arrive, plus another 200 ms, and idles the looper so that any posted callback would get
        // its chance to run.
        helper.cancelTask();
        long end = System.currentTimeMillis() + 3000;
        while (receivedMethod == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // Neither success nor finally may be reported after cancelTask; pre is not checked.
        assertFalse(calls.contains("success"));
        assertFalse(calls.contains("finally"));
    }
}
