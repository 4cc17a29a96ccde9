// Stand-in for the app's backend server, which can't be had: a small HTTP server on a loopback port
// that answers the paths the app calls under /cxtjr, from the state in State (seeded from seed.json).
package backend;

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
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** A path's answer: the body, computed from the request and the state. */
    public interface Route {
        Object answer(Request request) throws IOException;
    }

    /** A request's path and its parameters, from the query, a form or a multipart body. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** The body of any other content type (such as a SOAP envelope), as text. */
        public String body = "";

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    /** Sent as it is, with its content type, such as a page or a file. */
    public static class Body {
        final byte[] bytes;
        final String contentType;

        public Body(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }

        /** A UTF-8 page with this body, as the app's WebViews load it. */
        static Body html(String body) {
            return new Body(("<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
        }
    }

    public final State state;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private HttpServer server;

    public BackendServer(State state) {
        this.state = state;
        Routes.register(this);
    }

    /** Answers requests for this path (below /cxtjr). */
    public void on(String path, Route route) {
        routes.put("/cxtjr" + path, route);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestURI().getPath());
        try {
            parse(exchange, request);
            Route route = routes.get(request.path);
            Object answer;
            synchronized (state) {
                answer = route == null ? null : route.answer(request);
            }
            if (answer == null) {
                send(exchange, 404, new Body("no such path".getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8"));
            } else if (answer instanceof Body) {
                send(exchange, 200, (Body) answer);
            } else {
                String text = answer.toString();
                send(exchange, 200, new Body(text.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8"));
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, new Body(String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, Body body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body.contentType);
        exchange.sendResponseHeaders(status, body.bytes.length == 0 ? -1 : body.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body.bytes);
        }
    }

    private static void parse(HttpExchange exchange, Request request) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, request.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else if (type.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else {
            request.body = new String(body, StandardCharsets.UTF_8);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                request.files.put(name, bytes);
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the stand-in alone: java backend.BackendServer [port] */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(State.seeded());
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in on 127.0.0.1:" + port);
    }
}
