// Stand-in for the app's content servers (none can be reached here): every http://NAME.example/
// address the app names is answered on port 80 from the files under stubs/www/NAME/, and the
// like, dislike and contest-post scripts do their work here. The JVM resolves the hosts through
// -Djdk.net.hosts.file=stubs/hosts, and the server listens on the address that file gives them.
// Started once per JVM by the tests and the start.
package contentserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class ContentServer {
    public static final Path ROOT = Paths.get("stubs/www");
    private static final Map<String, Integer> COUNTS = new HashMap<>();
    private static ServerSocket server;

    private ContentServer() {
    }

    public static synchronized void start() throws IOException {
        // Each Robolectric sandbox (e.g. another graphics mode) loads this class anew: one server
        // per JVM, marked in a system property, serves them all.
        if (server != null || System.getProperty("contentserver.started") != null) {
            return;
        }
        server = new ServerSocket(80, 50, InetAddress.getByName("primary.example"));
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        System.setProperty("contentserver.started", "true");
        // The JVM is no device: Android's URLConnection.getContent hands back the body's stream
        // for any type, where the JVM makes a desktop image of a picture.
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                return connection.getInputStream();
            }
        });
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "content-server");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * One HTTP/1.1 request per connection. The app's addresses may hold "//", which a stock HTTP
     * server refuses, so the request line is read here and repeated slashes are folded.
     */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String target = readLine(in).split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            new DataInputStream(in).readFully(body);
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "").toLowerCase();
            String path = target.replaceFirst("\\?.*", "").replaceAll("/+", "/");
            respond(s.getOutputStream(), host, path, formParams(body));
        } catch (IOException | RuntimeException e) {
            // A broken request only ends its own connection.
        }
    }

    private static void respond(OutputStream out, String host, String path, Map<String, String> params) throws IOException {
        Path file = ROOT.resolve(host + path).normalize();
        String name = file.getFileName() == null ? "" : file.getFileName().toString();
        if (!file.startsWith(ROOT.resolve(host))) {
            send(out, 404, "Not found", "text/plain");
        } else if (name.equals("updateLikesCount.php") || name.equals("updateUnLikesCount.php")) {
            String kind = name.equals("updateLikesCount.php") ? "likes" : "dislikes";
            int count;
            synchronized (COUNTS) {
                count = COUNTS.merge(host + path + "#" + params.get("id"), 1, Integer::sum);
            }
            send(out, 200, "Thank you! " + params.get("cid") + " now has " + count + " " + kind + ".", "text/plain; charset=utf-8");
        } else if (name.equals("post-image.php")) {
            send(out, 200, postImage(file.getParent(), params), "text/plain; charset=utf-8");
        } else if (Files.isRegularFile(file)) {
            byte[] body = Files.readAllBytes(file);
            send(out, 200, body, contentType(name, body));
        } else {
            send(out, 404, "Not found", "text/plain");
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

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void send(OutputStream out, int status, String text, String type) throws IOException {
        send(out, status, text.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(OutputStream out, int status, byte[] body, String type) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
