/*
 * Stand-in for the HTTP servers that the app calls by fixed URLs (www.stockapp.example, pv.sohu.com, ...).
 * Runs on loopback; runs and tests set the JVM's http.proxyHost/http.proxyPort to it, so every plain-HTTP request
 * of OkHttp, Glide and WebView reaches it with its full URL. Each host+path is answered by a route that computes
 * its answer from the stand-ins' own state (see the classes that register routes). The same routes answer HTTPS too:
 * startTls() ends TLS in a CONNECT tunnel, which runs and tests name as the JVM's https.proxyHost/https.proxyPort,
 * with a certificate made for www.stockapp.example at the start.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class HttpStandIn {
    /** One request: host, path, the query and form fields (multipart text fields too) and uploaded files. */
    public static class Req {
        public String method;
        public String host;
        public String path;
        /** The caller's IP address. */
        public String clientAddress;
        /** Whether it came over TLS. */
        public boolean secure;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
    }

    /** The answer: status, content type and body. */
    public static class Resp {
        public final int status;
        public final String type;
        public final byte[] body;

        public Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Resp text(String type, String body) {
            return new Resp(200, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Resp json(String body) {
            return text("application/json; charset=utf-8", body);
        }
    }

    public interface Route {
        Resp handle(Req req) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static ServerSocket tunnel;
    /** The local ports of the tunnel's connections to the HTTP server: the requests that came over TLS. */
    private static final Set<Integer> TLS_PORTS = ConcurrentHashMap.newKeySet();

    /** Registers the answer for host + path, e.g. "www.stockapp.example/SecurityInterface/X.ashx". */
    public static void route(String hostAndPath, Route route) {
        ROUTES.put(hostAndPath, route);
    }

    /** Starts on loopback at the port of the setting standin.http.port (0 or unset: any free port). */
    public static synchronized int start() throws IOException {
        if (server == null) {
            int port = Integer.getInteger("standin.http.port", 0);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", HttpStandIn::serve);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /**
     * Serves the routes over TLS too, with the key of the PKCS12 file keyStore: a CONNECT tunnel on loopback (any free
     * port) that ends the TLS and hands the requests to the HTTP server. Returns the tunnel's port.
     */
    public static synchronized int startTls(File keyStore, char[] password) throws Exception {
        if (tunnel == null) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keyStore)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            daemon(() -> {
                while (true) {
                    try {
                        Socket client = tunnel.accept();
                        daemon(() -> connect(client, keyManagers.getKeyManagers()));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
        }
        return tunnel.getLocalPort();
    }

    /** One CONNECT: the request's header is read, then the TLS is ended and the bytes go both ways to the HTTP server. */
    private static void connect(Socket client, KeyManager[] keyManagers) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            // The CONNECT request's header, including the target host and port, is only read past.
            // Every tunnel ends at this HTTP server and gets 200 whatever its first line says. An
            // HTTP proxy instead opens a connection to the host named in CONNECT and refuses other
            // methods.
            for (int last = 0, b; last != 0x0d0a0d0a; last = (last << 8) | b) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            TLS_PORTS.add(s.getLocalPort());
            // made here, not at the start: the JVM's preferred TLS provider may change in between (the test host's)
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers, null, null);
            // TLS is ended here with the single key from startTls's key store, whatever host name
            // the client asked for. The client therefore sees this certificate, whereas a
            // passing-through proxy would show the named host's own.
            try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), false)) {
                secure.setUseClientMode(false);
                daemon(() -> pipe(secure, s));
                pipe(s, secure);
            } finally {
                TLS_PORTS.remove(s.getLocalPort());
            }
        } catch (IOException | GeneralSecurityException ignored) {
            // the client or the server closed the connection
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "standin-https");
        thread.setDaemon(true);
        thread.start();
    }

    /** Copies until either side closes. */
    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // the other side closed the connection
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = parse(ex);
            // Routes are keyed on host and path only. The method, the port and whether the request
            // came over TLS play no part, so GET and POST, and HTTP and HTTPS, of one URL get the
            // same answer, unlike servers that answer by method or scheme.
            Route route = ROUTES.get(req.host + req.path);
            resp = route == null ? new Resp(404, "text/plain", ("no route " + req.host + req.path).getBytes(StandardCharsets.UTF_8))
                    : route.handle(req);
        } catch (Exception e) {
            resp = new Resp(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        req.method = ex.getRequestMethod();
        req.clientAddress = ex.getRemoteAddress().getAddress().getHostAddress();
        req.secure = TLS_PORTS.contains(ex.getRemoteAddress().getPort());
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        req.path = uri.getRawPath();
        addForm(req.params, uri.getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            // The boundary is taken as everything after "boundary=", so a quoted boundary keeps
            // its quotes and a later parameter stays part of it. The multipart/form-data format
            // allows the boundary parameter to be quoted.
            parseMultipart(req, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(req.params, new String(body, StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void addForm(Map<String, String> into, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A field name that appears more than once keeps only its last value, while form
            // encoding allows repeated names.
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(Req req, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = between(headers, "name=\"", "\"");
            String fileName = between(headers, "filename=\"", "\"");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start, String end) {
        int i = s.indexOf(start);
        if (i < 0) {
            return null;
        }
        int j = s.indexOf(end, i + start.length());
        return j < 0 ? null : s.substring(i + start.length(), j);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
