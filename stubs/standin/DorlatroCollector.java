// Stand-in for Dorlatro's event collector, on loopback: accepts posted events whose SHA-256
// digest matches the registered app's key and keeps them. Its address comes from the system
// property "dorlatro.collector" (host:port, default 127.0.0.1:0, port 0 meaning any free port).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DorlatroCollector implements HttpHandler {

    public static final String ADDRESS_PROPERTY = "dorlatro.collector";

    private final String appId;
    private final String appKey;
    private final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final HttpServer server;

    /** collects the events of the app registered with appId and appKey */
    public DorlatroCollector(String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        String[] address = System.getProperty(ADDRESS_PROPERTY, "127.0.0.1:0").split(":");
        server = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
        server.createContext("/events", this);
        server.start();
    }

    /** the URL events are posted to */
    public String getEndpoint() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/events";
    }

    /** the events accepted so far */
    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<JSONObject>(events);
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status;
        try {
            JSONObject event = new JSONObject(read(exchange.getRequestBody()));
            status = digestOf(event).equals(event.optString("digest")) ? 200 : 403;
            if (status == 200) {
                events.add(event);
            }
        } catch (Exception e) {
            status = 400;
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** SHA-256 over the values in key order, with the app's id and key, joined by ':' */
    private String digestOf(JSONObject event) throws Exception {
        TreeMap<String, String> values = new TreeMap<String, String>();
        for (Iterator<String> keys = event.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("digest")) {
                values.put(key, event.getString(key));
            }
        }
        values.put("app_id", appId);
        values.put("app_key", appKey);
        StringBuilder base = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            base.append(e.getValue()).append(':');
        }
        base.setLength(base.length() - 1);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(base.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
