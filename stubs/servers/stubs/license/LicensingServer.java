// Stand-in for the licence server that ThinkPurchaseApi calls (https://licensing.example/api): it
// records no purchase and confirms no subscription; every request is refused with the server's
// error JSON ({"error_code", "error"}). It listens on https port 443 of the address that
// licensing.example resolves to (stubs/hosts), with the certificate in target/stubs-tls.p12.
package stubs.license;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.StandInTls;

public final class LicensingServer {
    public static final String HOST = "licensing.example";
    private static HttpsServer gServer;
    /**
     * Requests answered so far ("path body"), for tests that wait for the app's call. Robolectric
     * loads this class again in each of its class loaders while one server serves the whole JVM, so
     * the log is kept in a JVM-wide place, the system properties.
     */
    private static final String ANSWERED_KEY = LicensingServer.class.getName() + ".answered";

    private LicensingServer() {
    }

    /** Starts the server once per class loader; if the address is already served, that server is used. */
    public static synchronized void start() throws Exception {
        if (gServer != null) {
            return;
        }
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        } catch (BindException e) {
            // Already served by this JVM through another class loader, or by the start command.
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
        server.createContext("/", LicensingServer::refuse);
        server.start();
        gServer = server;
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        String requestBody;
        try (InputStream body = exchange.getRequestBody()) {
            requestBody = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
        String path = exchange.getRequestURI().getPath();
        int status;
        int errorCode;
        String error;
        if (path.equals("/api/order/track_purchase")) {
            // ERROR_PAY_STATUS_NOT_COMPLETED: the server confirms no payment
            status = 400;
            errorCode = 400506;
            error = "Purchase not recorded: payment is not completed";
        } else if (path.equals("/api/order/query_play_subscription")) {
            // ERROR_PLAY_PURCHASE_TOKEN_INVALID: the server confirms no subscription
            status = 400;
            errorCode = 400906;
            error = "Play purchase token is invalid";
        } else {
            status = 404;
            errorCode = 404;
            error = "Not found";
        }
        byte[] response = ("{\"error_code\":" + errorCode + ",\"error\":\"" + error + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, response.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response);
        }
        answered().add(path + " " + requestBody);
    }

    @SuppressWarnings("unchecked")
    private static BlockingQueue<String> answered() {
        synchronized (System.getProperties()) {
            Object queue = System.getProperties().get(ANSWERED_KEY);
            if (queue == null) {
                queue = new LinkedBlockingQueue<String>();
                System.getProperties().put(ANSWERED_KEY, queue);
            }
            return (BlockingQueue<String>) queue;
        }
    }

    /** The next request this server answered ("path body"), or null if none came within the time. */
    public static String takeAnsweredRequest(long timeoutMillis) throws InterruptedException {
        return answered().poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** For the start command: starts the server and returns; it serves until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
    }
}
