// Stand-in for the app's content servers (none can be reached here): every http://NAME.example/
// address the app names is answered on 127.0.0.1:80 from the files under stubs/www/NAME/, and the
// like, dislike and contest-post scripts do their work here. The JVM resolves the hosts through
// -Djdk.net.hosts.file=stubs/hosts, and the server listens on the address that file gives them.
// Started once per JVM by the tests and the start.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ContentServer {
    public static final Path ROOT = Paths.get("stubs/www");
    private static final Map<String, Integer> COUNTS = new HashMap<>();
    private static HttpServer server;

    private ContentServer() {
    }

    public static synchronized void start() throws IOException {
        // Each Robolectric sandbox (e.g. another graphics mode) loads this class anew: one server
        // per JVM, marked in a system property, serves them all.
        if (server != null || System.getProperty("contentserver.started") != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("primary.example"), 80), 0);
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("contentserver.started", "true");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> params = formParams(readAll(exchange.getRequestBody()));
            Path file = ROOT.resolve(host + path).normalize();
            String name = file.getFileName() == null ? "" : file.getFileName().toString();
            if (!file.startsWith(ROOT)) {
                send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else if (name.equals("updateLikesCount.php") || name.equals("updateUnLikesCount.php")) {
                String kind = name.equals("updateLikesCount.php") ? "likes" : "dislikes";
                int count;
                synchronized (COUNTS) {
                    count = COUNTS.merge(host + path + "#" + params.get("id"), 1, Integer::sum);
                }
                sendText(exchange, "Thank you! " + params.get("cid") + " now has " + count + " " + kind + ".");
            } else if (name.equals("post-image.php")) {
                sendText(exchange, postImage(file.getParent(), params));
            } else if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                send(exchange, 200, body, contentType(name, body));
            } else {
                send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    /** Stores a posted contest image (Base64 in "image") under the folder's uploads/. */
    private static String postImage(Path folder, Map<String, String> params) throws IOException {
        String image = params.get("image");
        if (image == null || image.trim().isEmpty()) {
            return "Error: no image was received.";
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            return "Error: the image could not be read.";
        }
        Path uploads = Files.createDirectories(folder.resolve("uploads"));
        Path saved = uploads.resolve(System.currentTimeMillis() + ".png");
        Files.write(saved, bytes);
        return "Your image for " + params.get("event") + " is posted.";
    }

    private static Map<String, String> formParams(byte[] body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentType(String name, byte[] body) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (body.length > 0 && body[0] == '<') {
            return "text/html; charset=utf-8";
        }
        return "application/json; charset=utf-8";
    }

    private static void sendText(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
