// Stand-in for the PelmeVex ad server, on loopback: serves an app's manifest, each zone's HTML
// creative from a folder of <zone>.html files, and records the metrics the SDK reports.
// Its address comes from the system property "pelmevex.adserver" (host:port, default
// 127.0.0.1:0, port 0 meaning any free port).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PelmeVexAdServer implements HttpHandler {

    public static final String ADDRESS_PROPERTY = "pelmevex.adserver";

    private final String appId;
    private final String propertyId;
    private final File creatives;
    private final List<String> metrics = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    /** serves the app appId under propertyId, its zones being the HTML files in creatives */
    public PelmeVexAdServer(String appId, String propertyId, File creatives) throws IOException {
        this.appId = appId;
        this.propertyId = propertyId;
        this.creatives = creatives;
        String[] address = System.getProperty(ADDRESS_PROPERTY, "127.0.0.1:0").split(":");
        server = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
        server.createContext("/", this);
        server.start();
    }

    /** the base URL the SDK is given as its server */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** the metric queries received so far */
    public List<String> getMetrics() {
        synchronized (metrics) {
            return new ArrayList<String>(metrics);
        }
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/" + appId)) {
                exchange.getResponseHeaders().add("MBX-ClientIp", exchange.getRemoteAddress().getAddress().getHostAddress());
                send(exchange, 200, "application/json", manifest().toString());
            } else if (path.startsWith("/markup/" + propertyId + "/")) {
                File file = new File(creatives, path.substring(path.lastIndexOf('/') + 1) + ".html");
                if (file.isFile()) {
                    send(exchange, 200, "text/html", read(file));
                } else {
                    send(exchange, 404, "text/plain", "no ad");
                }
            } else if (path.startsWith("/metrics")) {
                metrics.add(path + "?" + exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "text/plain", "");
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** the ad source, settings and, for each creative, its (empty) asset list */
    private JSONObject manifest() throws Exception {
        String base = getBaseUrl();
        JSONObject registry = new JSONObject();
        File[] files = creatives.listFiles();
        Pattern id = Pattern.compile("<html\\s*id=\"(.*)\"\\s*>");
        for (int i = 0; files != null && i < files.length; i++) {
            Matcher m = id.matcher(read(files[i]));
            if (m.find()) {
                registry.put(m.group(1), new JSONObject());
            }
        }
        return new JSONObject()
                .put("ad_source", new JSONObject().put("source_type", "mapped")
                        .put("base_url", base + "markup/").put("property_id", propertyId))
                .put("settings", new JSONObject().put("metrics_url", base + "metrics"))
                .put("registry", registry);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
