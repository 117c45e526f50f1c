package stubs.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import stubs.StandInTls;

/**
 * Stand-in for the TRC remote config server (config.region-one.example and config.region-two.example,
 * https on 443), which can't be had here.
 * <ul>
 * <li>{@code GET /api/v1/config/{trcId}?...&last_config_id=...}: reads {@code {root}/{trcId}.json} (the config
 * object) on every request and answers {@code {"version_tag": <MD5 of the file>, "config": <file>}}, or 304 when
 * last_config_id is that tag, 404 when there is no such file.</li>
 * <li>{@code GET /files/{name}}: serves {@code {root}/files/{name}} (the update apk), honouring "Range: bytes=N-".</li>
 * </ul>
 * The host name is resolved through the JVM's hosts setting (stubs/hosts); TLS uses target/stubs-tls.p12.
 * Run standalone with {@code main [root]}.
 */
public final class ConfigServer {
    public static final String HOST = "config.region-one.example";
    private static final String CONFIG_PATH = "/api/v1/config/";
    private static final String FILES_PATH = "/files/";

    /**
     * The root folder is a system property, shared by every class loader of the JVM (Robolectric may load this
     * class more than once; only the first copy binds the port).
     */
    private static final String PROPERTY_ROOT = "stubs.config.root";
    private static final String PROPERTY_BOUND = "stubs.config.bound";

    private static HttpsServer gServer;

    private ConfigServer() {
    }

    /** Sets the folder the server answers from (before it runs, too). */
    public static void useRoot(Path root) {
        System.setProperty(PROPERTY_ROOT, root.toAbsolutePath().toString());
    }

    /** Starts the server once per JVM; later calls only change the root folder. */
    public static synchronized void start(Path root) throws Exception {
        useRoot(root);
        if (gServer != null) {
            return;
        }
        HttpsServer server = null;
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
            } catch (BindException e) {
                if (System.getProperty(PROPERTY_BOUND) != null) {
                    // Already served by this JVM through another class loader.
                    return;
                }
                // Another process (another run on this machine) holds the port: wait for it.
                if (attempt >= 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        System.setProperty(PROPERTY_BOUND, "true");
        server.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
        server.createContext(CONFIG_PATH, ConfigServer::handleConfig);
        server.createContext(FILES_PATH, ConfigServer::handleFile);
        server.start();
        gServer = server;
    }

    private static Path root() {
        return Paths.get(System.getProperty(PROPERTY_ROOT, Paths.get("stubs", "servers", "config").toString()));
    }

    private static void handleConfig(HttpExchange exchange) throws IOException {
        try {
            String trcId = exchange.getRequestURI().getPath().substring(CONFIG_PATH.length());
            String query = exchange.getRequestURI().getRawQuery();
            Path file = root().resolve(trcId + ".json").normalize();
            if (trcId.isEmpty() || trcId.contains("/") || !Files.isRegularFile(file)) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] config = Files.readAllBytes(file);
            String versionTag = md5(config);
            if (versionTag.equals(parseQuery(query).get("last_config_id"))) {
                System.out.println("[config stand-in] " + exchange.getRequestURI().getPath() + " -> 304");
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            String body = "{\"version_tag\":\"" + versionTag + "\",\"config\":" + new String(config, StandardCharsets.UTF_8) + "}";
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void handleFile(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
            Path file = root().resolve("files").resolve(name).normalize();
            if (name.isEmpty() || name.contains("/") || !Files.isRegularFile(file)) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] data = Files.readAllBytes(file);
            int from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
                from = Integer.parseInt(range.substring(6, range.length() - 1).trim());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            if (from > 0) {
                if (from >= data.length) {
                    send(exchange, 416, new byte[0]);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
                byte[] part = new byte[data.length - from];
                System.arraycopy(data, from, part, 0, part.length);
                send(exchange, 206, part);
            } else {
                send(exchange, 200, data);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        System.out.println("[config stand-in] " + exchange.getRequestURI().getPath() + " -> " + code);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        start(root());
        System.out.println("Config stand-in listening on https://" + HOST + ":443, root " + root());
    }
}
