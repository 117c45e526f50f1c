package stubs.audio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import stubs.StandInTls;

/**
 * Stand-in for the voice clip file server https://audio-files.example/ (https on 443), which can't be had here.
 * {@code GET /audio/{folder}/{name}.mp3} for a folder the app asks for (waistcoat, area, day_type, skycon,
 * temperature, wind_direction, wind_power, aqi) answers an MP3 that it makes for that path: an ID3v2 tag whose
 * title is the clip path, then silent MPEG-1 Layer III frames, more for a longer clip name. Any other path: 404.
 * The host name is resolved through the JVM's hosts setting (stubs/hosts); TLS uses target/stubs-tls.p12.
 * Run standalone with {@code main}.
 */
public final class AudioStandInServer {
    public static final String HOST = "audio-files.example";
    private static final List<String> FOLDERS = Arrays.asList(
            "waistcoat", "area", "day_type", "skycon", "temperature", "wind_direction", "wind_power", "aqi");
    private static final String SUFFIX = ".mp3";
    // MPEG-1 Layer III, no CRC, 128 kbit/s, 44.1 kHz, mono: 417 bytes a frame; all-zero side info is silence.
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0};
    private static final int FRAME_SIZE = 417;

    private static HttpsServer gServer;

    private AudioStandInServer() {
    }

    /**
     * Starts the server once per JVM. Under Robolectric start it from a test or @Before (in the sandbox, whose
     * TLS provider the clients use), not from @BeforeClass.
     */
    public static synchronized void start() throws Exception {
        if (gServer != null) {
            return;
        }
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        } catch (BindException e) {
            // Already served by this JVM through another class loader.
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(StandInTls.serverContext()));
        server.createContext("/", AudioStandInServer::handle);
        server.start();
        gServer = server;
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    /** The file served for a clip path such as "audio/skycon/clear.mp3", or null for a path it doesn't know. */
    public static byte[] clip(String path) {
        String[] parts = path.split("/");
        if (parts.length != 3 || !parts[0].equals("audio") || !FOLDERS.contains(parts[1])
                || !parts[2].endsWith(SUFFIX) || parts[2].length() == SUFFIX.length()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] title = path.getBytes(StandardCharsets.UTF_8);
        int frameSize = 1 + title.length;
        int tagSize = 10 + frameSize;
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0}, 0, 6);
        writeSyncSafe(out, tagSize);
        out.write(new byte[]{'T', 'I', 'T', '2'}, 0, 4);
        out.write(frameSize >>> 24);
        out.write(frameSize >>> 16);
        out.write(frameSize >>> 8);
        out.write(frameSize);
        out.write(0);
        out.write(0);
        out.write(3); // UTF-8
        out.write(title, 0, title.length);
        int frames = 8 + parts[2].length();
        for (int i = 0; i < frames; i++) {
            out.write(FRAME_HEADER, 0, FRAME_HEADER.length);
            out.write(new byte[FRAME_SIZE - FRAME_HEADER.length], 0, FRAME_SIZE - FRAME_HEADER.length);
        }
        return out.toByteArray();
    }

    private static void writeSyncSafe(ByteArrayOutputStream out, int size) {
        out.write((size >>> 21) & 0x7F);
        out.write((size >>> 14) & 0x7F);
        out.write((size >>> 7) & 0x7F);
        out.write(size & 0x7F);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = "GET".equals(exchange.getRequestMethod())
                    ? clip(exchange.getRequestURI().getPath().substring(1)) : null;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
