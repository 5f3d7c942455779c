// Stands in for the school's servers that the app talks to over HTTP: the Java "FaceNew" API (/FaceNew/...), the
// face-attendance server (the :9090 hosts), the older PHP site (/app/index.php), the GPS tracker API
// (http://203.0.113.10/API/api.aspx) and the image and APK files. It listens on 127.0.0.1 and works as the JVM's
// HTTP proxy, so each request arrives with an absolute URL; it routes on path and query only (the hosts in the
// app's URLs are placeholders). Its state is in memory (SchoolData), loaded afresh from /school-data.json.
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SchoolServer {

    private final HttpServer http;
    private final SchoolData data;
    private final FaceNewApi faceNew;
    private final AttendanceApi attendance;
    private final PhpSite php;
    private final GpsTracker gps;

    private SchoolServer(int port) throws IOException {
        data = SchoolData.load();
        faceNew = new FaceNewApi(data);
        attendance = new AttendanceApi(data);
        php = new PhpSite(data);
        gps = new GpsTracker(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "school-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one), with the state loaded afresh from /school-data.json. */
    public static SchoolServer start(int port) throws IOException {
        return new SchoolServer(port);
    }

    /** Starts on a free port and makes it the JVM's HTTP proxy, so every http:// request of the app reaches it. */
    public static SchoolServer startAsProxy() throws IOException {
        SchoolServer server = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The in-memory state, for tests that check what a job changed. */
    public SchoolData data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("school server on 127.0.0.1:" + server.port());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Request request = Request.read(exchange);
            synchronized (data) {
                answer = route(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = fail("服务器内部错误");
        }
        byte[] body;
        String type;
        int status = 200;
        if (answer instanceof JsonElement) {
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        } else if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = body.length > 3 && body[1] == 'P' && body[2] == 'N' ? "image/png"
                    : body.length > 1 && body[0] == (byte) 0xFF && body[1] == (byte) 0xD8 ? "image/jpeg"
                    : body.length > 1 && body[0] == 'P' && body[1] == 'K' ? "application/vnd.android.package-archive"
                    : "application/octet-stream";
        } else {
            status = 404;
            body = "404 Not Found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain;charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A JsonElement answer, a byte[] file, or null for "not found". */
    private Object route(Request r) {
        String p = r.path;
        if (p.equals("/API/api.aspx")) {
            return gps.handle(r);
        }
        if (p.equals("/app/index.php")) {
            return php.handle(r);
        }
        if (p.startsWith("/FaceNew/app/") || p.equals("/FaceNew/attendance") || p.startsWith("/FaceNew/students/")) {
            return attendance.handle(r);
        }
        if (p.startsWith("/FaceNew/")) {
            Object answer = faceNew.handle(r);
            if (answer != null) {
                return answer;
            }
        }
        return r.method.equals("GET") ? data.file(p) : null;
    }

    // ---- answers ----

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message);
        o.addProperty("data", "");
        return o;
    }

    /** One request: method, normalised path, and its parameters from the query, a form, a JSON body or multipart. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public JsonObject json = new JsonObject();
        public final Map<String, Part> parts = new HashMap<>();

        public static class Part {
            public String filename;
            public byte[] bytes;
        }

        /** A parameter from the query, the form, multipart text or the JSON body; "" when absent. */
        public String param(String key) {
            if (params.containsKey(key)) {
                return params.get(key);
            }
            if (parts.containsKey(key) && parts.get(key).filename == null) {
                return new String(parts.get(key).bytes, StandardCharsets.UTF_8);
            }
            return SchoolData.s(json, key);
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            while (path.contains("/./")) {
                path = path.replace("/./", "/");
            }
            while (path.contains("//")) {
                path = path.replace("//", "/");
            }
            r.path = path;
            decodeForm(exchange.getRequestURI().getRawQuery(), r.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("json") || (text.trim().startsWith("{") && !type.contains("multipart"))) {
                r.json = JsonParser.parseString(text).getAsJsonObject();
            } else if (type.contains("multipart")) {
                String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
                readParts(body, boundary, r.parts);
            } else if (body.length > 0) {
                decodeForm(text, r.params);
            }
            return r;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }

        /** k=v&k=v, each value decoded when it is URL-encoded and kept as sent when it is not. */
        private static void decodeForm(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static void readParts(byte[] body, String boundary, Map<String, Part> into) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0) {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Part part = new Part();
                int from = headersEnd + 4;
                int to = next - 2;
                part.bytes = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, part.bytes, 0, part.bytes.length);
                String name = headers.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (headers.matches("(?is).*filename=\"[^\"]*\".*")) {
                    part.filename = headers.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
                }
                into.put(name, part);
                start = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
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
    }
}
