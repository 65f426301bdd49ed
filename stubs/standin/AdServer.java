/*
 * Stand-in for the ADG ad server: a plain HTTP server on this machine that answers ad requests
 * from a JSON file. The file maps each location id to its schedules, in order; each schedule names
 * the mediation adapter to run ("mediation": class, adid, param). A request gets the first
 * schedule of its location id ("id") that is not in its "wo-sch-id" list, or {} when none is left.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private final File file;
    private HttpServer server;

    public AdServer(File file) {
        this.file = file;
    }

    /**
     * Starts serving /adsv/v1 at the given address; returns the endpoint's URL.
     */
    public String start(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/adsv/v1", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                try {
                    body = answer(query(exchange.getRequestURI().getRawQuery())).toString()
                            .getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return "http://" + address.getHostString() + ":" + server.getAddress().getPort() + "/adsv/v1";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject answer(Map<String, String> query) throws IOException, JSONException {
        JSONObject locations = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray schedules = locations.optJSONArray(String.valueOf(query.get("id")));
        String without = query.get("wo-sch-id");
        List<String> excluded = Arrays.asList(without == null ? new String[0] : without.split(","));
        for (int i = 0; schedules != null && i < schedules.length(); i++) {
            JSONObject schedule = schedules.getJSONObject(i);
            if (!excluded.contains(schedule.optString("scheduleid"))) {
                return schedule;
            }
        }
        return new JSONObject();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /**
     * Runs the server: java standin.AdServer FILE HOST PORT.
     */
    public static void main(String[] args) throws IOException {
        new AdServer(new File(args[0])).start(new InetSocketAddress(args[1], Integer.parseInt(args[2])));
    }
}
