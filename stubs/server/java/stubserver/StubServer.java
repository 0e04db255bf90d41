// Stand-in for the app's business server (TCP, FrameCodec frames) and the invoice web platform (HTTP; staff look-up over HTTPS),
// working on in-memory state seeded from data.json; consumer-side actions come in on POST /consumer/<action> and are pushed to the shop.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miribex.business.socket.FrameCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final String HOST = "127.0.0.1";
    private static final String PLATFORM = "/H5Webkpgl/front/kpsl/";
    private static SSLContext ssl;
    /** The server's state: tables of rows, SMS codes, tokens and uploaded files. */
    public final Business state;
    private final ServerSocket tcp;
    private final HttpServer http;
    private final HttpsServer https;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Args (or system properties stub.data, stub.tcp, stub.http, stub.https): data file, TCP, HTTP and HTTPS ports. */
    public static void main(String[] args) throws Exception {
        StubServer s = start(arg(args, 0, "stub.data", "stubs/server/data.json"), Integer.parseInt(arg(args, 1, "stub.tcp", "9301")),
                Integer.parseInt(arg(args, 2, "stub.http", "9380")), Integer.parseInt(arg(args, 3, "stub.https", "9443")));
        System.out.println("stub server on " + HOST + ": tcp " + s.tcpPort() + ", http " + s.httpPort() + ", https " + s.httpsPort());
        Thread.currentThread().join();
    }

    private static String arg(String[] args, int i, String property, String fallback) {
        return args.length > i ? args[i] : System.getProperty(property, fallback);
    }

    /** Starts all three listeners on 127.0.0.1; a port of 0 takes a free one. */
    public static StubServer start(String dataFile, int tcpPort, int httpPort, int httpsPort) throws Exception {
        return new StubServer(dataFile, tcpPort, httpPort, httpsPort);
    }

    private StubServer(String dataFile, int tcpPort, int httpPort, int httpsPort) throws Exception {
        InetAddress lo = InetAddress.getByName(HOST);
        tcp = new ServerSocket(tcpPort, 50, lo);
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        state = new Business(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), "http://" + HOST + ":" + httpPort() + "/", this);
        http.createContext("/", this::web);
        https.createContext("/get_operator_by_emid", x -> reply(x, 200, "text/html; charset=utf-8", state.staffPage(form(x).getOrDefault("emid", "")), null));
        http.setExecutor(pool);
        https.setExecutor(pool);
        http.start();
        https.start();
        pool.execute(() -> {
            while (!tcp.isClosed()) {
                try {
                    Conn c = new Conn(tcp.accept());
                    conns.add(c);
                    pool.execute(c);
                } catch (IOException ignored) {
                }
            }
        });
    }

    public int tcpPort() {
        return tcp.getLocalPort();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** The last SMS verification code sent to a phone. */
    public String lastCode(String phone) {
        return state.codes.get(phone);
    }

    /** Ends every session and forgets all tokens: the next request gets the expired-token reply (code 6), a login with a token is refused. */
    public void expireSessions() {
        state.tokens.clear();
        for (Conn c : conns) c.user = null;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tcp.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
        pool.shutdownNow();
    }

    /** Sends a type-2 push to every connection logged in for the shop; returns how many got it. */
    int push(int sid, JsonObject msg) {
        int n = 0;
        for (Conn c : conns) {
            if (c.user != null && Business.i(c.user, "sid") == sid) {
                try {
                    c.send(2, 0, msg.toString().getBytes(StandardCharsets.UTF_8));
                    n++;
                } catch (IOException ignored) {
                }
            }
        }
        return n;
    }

    /** One app connection; requests are answered one by one, in order. */
    final class Conn implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        volatile JsonObject user;
        Integer imported;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (true) {
                    byte[] body = new byte[in.readInt()];
                    in.readByte();
                    byte format = in.readByte();
                    in.readFully(body);
                    Business.Reply r = format == 3 ? state.handle(this, FrameCodec.name(body), FrameCodec.data(body))
                            : state.handle(this, new String(body, StandardCharsets.UTF_8), null);
                    send(0, r.format, r.body);
                }
            } catch (IOException ignored) {
            } finally {
                conns.remove(this);
                close();
            }
        }

        synchronized void send(int type, int format, byte[] body) throws IOException {
            out.write(FrameCodec.frame((byte) type, (byte) format, body));
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void web(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> f = form(x);
        try {
            if (path.matches("/pdf/\\d+\\.pdf")) {
                byte[] pdf = state.pdf(Integer.parseInt(path.replaceAll("\\D", "")));
                if (pdf != null) x.getResponseHeaders().set("Content-Type", "application/pdf");
                x.sendResponseHeaders(pdf == null ? 404 : 200, pdf == null ? -1 : pdf.length);
                if (pdf != null) x.getResponseBody().write(pdf);
                x.close();
            } else if (path.startsWith("/consumer/")) {
                reply(x, 200, "application/json; charset=utf-8", state.consumer(path.substring(10), f).toString(), null);
            } else if (path.startsWith(PLATFORM)) {
                String tk = f.get("_tk") != null ? f.get("_tk") : f.get("tk");
                if (tk == null) tk = find(x.getRequestHeaders().getFirst("Cookie"), "JSESSIONID=(\\w+)");
                if (tk == null) tk = find(x.getRequestHeaders().getFirst("Referer"), "[?&]tk=(\\w+)");
                String page = state.platform(path.substring(PLATFORM.length()), tk, f);
                reply(x, page == null ? 404 : 200, (page != null && page.startsWith("{") ? "application/json" : "text/html") + "; charset=utf-8",
                        page == null ? "" : page, tk == null ? null : "JSESSIONID=" + tk + "; Path=/");
            } else {
                reply(x, 404, "text/plain", "not found", null);
            }
        } catch (RuntimeException e) {
            reply(x, 400, "application/json; charset=utf-8", Business.o("state", 5, "msg", e.getMessage()).toString(), null);
        }
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text == null ? "" : text);
        return m.find() ? m.group(1) : null;
    }

    private static void reply(HttpExchange x, int code, String type, String text, String cookie) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) x.getResponseHeaders().set("Set-Cookie", cookie);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** Query and body parameters: a form (URL-encoded) or a JSON object. */
    private static Map<String, String> form(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        try (InputStream in = x.getRequestBody()) {
            for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        }
        String body = buf.toString("UTF-8").trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            body = "";
        }
        String q = x.getRequestURI().getRawQuery();
        for (String kv : ((q == null ? "" : q) + "&" + body).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return p;
    }

    /** A self-signed certificate for 127.0.0.1, made once per JVM with the JDK's keytool. */
    private static synchronized SSLContext sslContext() throws Exception {
        if (ssl != null) return ssl;
        Path dir = Files.createTempDirectory("stubserver");
        File ks = dir.resolve("stub.p12").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST + ",dns:localhost", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "stubpass", "-keypass", "stubpass").redirectErrorStream(true)
                .redirectOutput(dir.resolve("keytool.log").toFile()).start();
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(Files.readAllBytes(dir.resolve("keytool.log")), StandardCharsets.UTF_8));
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks.toPath())) {
            k.load(in, "stubpass".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(k, "stubpass".toCharArray());
        SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
        c.init(kmf.getKeyManagers(), null, null);
        Files.delete(ks.toPath());
        Files.delete(dir.resolve("keytool.log"));
        Files.delete(dir);
        return ssl = c;
    }
}
