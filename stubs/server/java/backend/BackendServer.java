// Part of the replacement backend: HTTP server, routing by host and base, envelopes, form/multipart parsing and auth.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's three bases (www.../api/av2/, www.../api/v2/, new.../api3/) and serves uploads at /uploads/NAME.
 * The app reaches it as an HTTP proxy, so requests carry absolute URIs. Every API answer is HTTP 200.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String WWW = "www.dating-api.example", NEW = "new.dating-api.example";
    private static final String[][] BASES = {{WWW, "/api/av2/", "av2"}, {WWW, "/api/v2/", "v2"}, {NEW, "/api3/", "api3"}};
    private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\""), FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    public final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Route> routes = new HashMap<>();
    private final java.util.concurrent.atomic.AtomicLong handled = new java.util.concurrent.atomic.AtomicLong();

    interface H { Object run(Req r) throws Exception; }

    static class Route {
        final H h; final boolean open;
        Route(H h, boolean open) { this.h = h; this.open = open; }
    }

    /** A refusal the app shows: v2/api3 as {code,msg}, av2 as errors[{code,detail}]. */
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** Starts on a free port of 127.0.0.1 with the data files in stubs/server/data (relative to the working directory). */
    public static BackendServer start() throws IOException { return new BackendServer(new File("stubs/server/data")); }

    public BackendServer(File dataDir) throws IOException {
        store = new Store(dataDir);
        Accounts.register(this);
        People.register(this);
        Dates.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** How many requests have been answered so far: the host waits until the app is quiet. */
    public long requests() { return handled.get(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("Backend on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
    }

    /** Registers a handler that needs a valid DORLAVIA-USER-ID / DORLAVIA-API-KEY pair. Numeric path segments are written as *. */
    void on(String base, String method, String path, H h) { routes.put(base + " " + method + " " + path, new Route(h, false)); }

    /** Registers a handler that is also called before sign-in (r.user is null then). */
    void open(String base, String method, String path, H h) { routes.put(base + " " + method + " " + path, new Route(h, true)); }

    private void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            synchronized (store) { out = store.files.get(path.substring(9)); }
            if (out == null) { out = new byte[0]; status = 404; }
            type = out.length > 1 && out[0] == (byte) 0x89 ? "image/png" : out.length > 1 && out[0] == (byte) 0xFF ? "image/jpeg" : "application/octet-stream";
        } else {
            out = GSON.toJson(api(ex, path)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
        handled.incrementAndGet();
    }

    private Object api(HttpExchange ex, String path) {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String h = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost() : ex.getRequestHeaders().getFirst("Host");
        r.host = h == null ? WWW : h.replaceAll(":\\d+$", "");
        String rel = null;
        for (String[] b : BASES) {
            boolean known = r.host.equals(WWW) || r.host.equals(NEW);
            if (path.startsWith(b[1]) && (!known || r.host.equals(b[0]))) { r.base = b[2]; rel = path.substring(b[1].length()); }
        }
        boolean legacy = "av2".equals(r.base);
        try {
            parse(r, ex);
            if (r.base == null) throw new ApiError(404, "Unknown endpoint " + path);
            StringBuilder key = new StringBuilder();
            for (String seg : rel.split("/")) {
                if (seg.matches("\\d+")) { r.ids.add(Integer.parseInt(seg)); seg = "*"; }
                key.append(key.length() > 0 ? "/" : "").append(seg);
            }
            Route rt = routes.get(r.base + " " + r.method + " " + key);
            if (rt == null) throw new ApiError(404, "Unknown endpoint " + r.method + " " + path);
            Object res;
            synchronized (store) {
                r.user = store.auth(r.s("DORLAVIA-USER-ID"), r.s("DORLAVIA-API-KEY"));
                if (r.user == null && !rt.open) throw new ApiError(legacy ? 1000 : 201, "You have signed in on another device, or your session has expired. Please sign in again.");
                if (r.user != null) r.user.lastActive = System.currentTimeMillis();
                res = rt.h.run(r);
            }
            if (!legacy) return m("code", 200, "msg", "ok", "data", res);
            @SuppressWarnings("unchecked") Map<String, Object> env = res == null ? m() : (Map<String, Object>) res;
            env.put("errors", new ArrayList<>());
            return env;
        } catch (Exception e) {
            int code = e instanceof ApiError ? ((ApiError) e).code : 400;
            String msg = e instanceof ApiError ? e.getMessage() : "Bad request: " + e;
            if (!(e instanceof ApiError)) e.printStackTrace();
            if (!legacy) return m("code", code, "msg", msg);
            return m("meta", m(), "errors", Arrays.asList(m("id", "" + code, "title", "Error", "code", "" + code, "detail", msg)));
        }
    }

    private static void parse(Req r, HttpExchange ex) throws IOException {
        form(r.q, ex.getRequestURI().getRawQuery());
        for (String k : Arrays.asList("DORLAVIA-API-KEY", "DORLAVIA-LANGUAGE-ID")) {
            String v = ex.getRequestHeaders().getFirst(k);
            if (v != null && !r.q.containsKey(k)) r.q.put(k, new ArrayList<>(Arrays.asList(v)));
        }
        byte[] body = read(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (b.find()) multipart(r, body, b.group(1));
        } else if (body.length > 0) {
            form(r.f, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void form(Map<String, List<String>> into, String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Parts are split on the boundary; a name="..." / filename="..." pair marks a file (a stray quote after the file name is ignored). */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2, next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd >= 0 && hdrEnd < next) {
                String hdr = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                Matcher n = NAME.matcher(hdr), fn = FILENAME.matcher(hdr);
                String name = n.find() ? n.group(1) : "";
                if (fn.find()) r.files.add(new Part(name, fn.group(1), data));
                else r.f.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Builds an ordered JSON object from key/value pairs (null values are left out of the JSON). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, Req r) {
        int limit = Math.max(1, r.i("limit", 15)), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static class Part {
        final String name, filename; final byte[] data;
        Part(String name, String filename, byte[] data) { this.name = name; this.filename = filename; this.data = data; }
    }

    /** One request: base ("av2", "v2", "api3"), query and body fields, uploaded files, numeric path ids and the signed-in user. */
    static class Req {
        String base, method, host;
        final Map<String, List<String>> q = new HashMap<>(), f = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();
        Store.User user;

        String s(String k) {
            List<String> v = f.containsKey(k) ? f.get(k) : q.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String s(String k, String def) { String v = s(k); return v == null ? def : v.trim(); }

        int i(String k, int def) { return Store.num(s(k), def); }

        double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }

        List<String> all(String k) { return f.containsKey(k) ? f.get(k) : q.containsKey(k) ? q.get(k) : new ArrayList<String>(); }

        /** Absolute URL of an uploaded file on the host the request came to. */
        String url(String file) { return "http://" + host + "/uploads/" + file; }
    }
}
