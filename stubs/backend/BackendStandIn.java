package backend;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's server (RewardApi, ApiClient2), which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers every request with the JSON document in stubs/backend/data.json (system property
 * backend.data names another file; it is read again on every request, so it can be edited while the app
 * runs). Every path and key of the app is hidden, so requests can't be told apart: the one document is
 * shaped so that every screen's bean parses from it. The app reaches it through its environment host
 * setting (res/values/settings.xml), which points at PORT.
 */
public final class BackendStandIn {
    public static final int PORT = Integer.getInteger("backend.port", 18088);
    private static HttpServer server;
    private static volatile String lastRequestBody = "";
    private static final List<String> requestBodies = new CopyOnWriteArrayList<>();

    private BackendStandIn() {}

    public static synchronized void startOnce() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in: port " + PORT + " is taken", e);
        }
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                lastRequestBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                requestBodies.add(lastRequestBody);
            }
            byte[] body = Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend/data.json")));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The body of the last request that reached the stand-in. */
    public static String lastRequestBody() {
        return lastRequestBody;
    }

    /** The bodies of all requests that reached the stand-in, oldest first. */
    public static List<String> requestBodies() {
        return requestBodies;
    }
}
