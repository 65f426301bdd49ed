/*
 * Stand-in for the app's backend server (which can't be had): one HTTP endpoint at
 * /api/actions where the `mode` parameter picks the action, plus the uploaded icons under
 * /images/. The actions and the in-memory data live in Backend.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves Backend over HTTP. Start it with {@code main} (127.0.0.1, port 80) or, in a test,
 * {@code BackendServer.start()} and {@code stop()}.
 */
public class BackendServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 80;
    public static final String ACTIONS_PATH = "/api/actions";
    public static final String IMAGES_PATH = "/images/";

    protected final HttpServer server;
    protected final Backend backend = new Backend();

    protected BackendServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(ACTIONS_PATH, this::handleAction);
        server.createContext(IMAGES_PATH, this::handleImage);
        server.start();
    }

    /**
     * Starts a server with empty data on 127.0.0.1:80, the address the app's config points at.
     */
    public static BackendServer start() throws IOException {
        // Another run on this machine may hold the port for a while: wait for it, five minutes at most.
        for (int tries = 0; ; tries++) {
            try {
                return new BackendServer(HOST, PORT);
            } catch (java.net.BindException e) {
                if (tries >= 1500) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    public Backend backend() {
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in at http://" + HOST + ":" + PORT + ACTIONS_PATH);
    }

    protected void handleAction(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] image = null;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            image = parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host");
        send(exchange, "application/json; charset=utf-8",
                backend.handle(params, image, baseUrl).getBytes(StandardCharsets.UTF_8));
    }

    protected void handleImage(HttpExchange exchange) throws IOException {
        byte[] image = backend.image(exchange.getRequestURI().getPath().substring(IMAGES_PATH.length()));
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, "image/png", image);
        }
    }

    protected static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected static void parseQuery(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Reads the text parts into params and returns the bytes of the image_file part, if any.
     */
    protected static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] image = null;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0 || partStart > body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2;
            byte[] content = new byte[Math.max(0, contentEnd - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (headers.contains("filename=")) {
                image = content;
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return image;
    }

    protected static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
