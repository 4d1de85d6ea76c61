// Stand-in for the app's REST backend (which can't be had here), written from the app's callers
// (BlueAPIClient, AuthServiceAPIClient, ApiClientManager, APIMarketClientManager and the model
// classes): an HTTP server on 127.0.0.1 with the pool API under /prod and the auth API under
// /auth, its router, and the check of signed requests. Answers come only from what was sent and
// what the Store holds.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalBackend {

    /** Dates as the app's client handler writes and reads them: ISO-8601 UTC, with or without millis. */
    static final Gson GSON = gson(false);
    /** Same, writing null members too (for answers such as {"subscription": null}). */
    static final Gson GSON_NULLS = gson(true);

    private static LocalBackend instance;

    private final Store store = new Store();
    private final List<Route> blueRoutes = new ArrayList<>();
    private final List<Route> authRoutes = new ArrayList<>();
    private HttpServer server;
    private String baseUrl;

    private LocalBackend() {
    }

    /** Starts the server once per JVM (class loader) and points the app's endpoint settings at it. */
    public static synchronized LocalBackend start() {
        if (instance == null) {
            LocalBackend b = new LocalBackend();
            b.open();
            instance = b;
        }
        System.setProperty("endpoint.BlueAPIClient", instance.baseUrl + "/prod");
        System.setProperty("endpoint.AuthServiceAPIClient", instance.baseUrl + "/auth");
        return instance;
    }

    public Store store() {
        return store;
    }

    /** "http://127.0.0.1:port", without the /prod or /auth prefix. */
    public String baseUrl() {
        return baseUrl;
    }

    private void open() {
        UserApi.routes(this);
        PoolApi.routes(this);
        MeasureApi.routes(this);
        BlueApi.routes(this);
        authRoute("GET /login/oauth2/sessionToken", UserApi::marketSessionToken);

        final IOException[] failure = new IOException[1];
        // Started from a daemon thread so that the server's own dispatcher thread is a daemon
        // and never keeps a finished JVM alive.
        Thread starter = new Thread(() -> {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "local-backend");
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(pool);
                server.createContext("/", this::handle);
                server.start();
            } catch (IOException e) {
                failure[0] = e;
            }
        }, "local-backend-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null || server == null) {
            throw new IllegalStateException("local backend did not start", failure[0]);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean signed;
        final Handler handler;

        Route(String spec, boolean signed, Handler handler) {
            String[] parts = spec.split(" ", 2);
            this.method = parts[0];
            this.segments = parts[1].substring(1).split("/");
            this.signed = signed;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    if (path[i].isEmpty()) {
                        return null;
                    }
                    params.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /** A signed route of the pool API, for example on("GET /swimming_pool/{id}", handler). */
    void on(String spec, Handler h) {
        blueRoutes.add(new Route(spec, true, h));
    }

    /** A route of the pool API that the app calls without signing (login, register...). */
    void open(String spec, Handler h) {
        blueRoutes.add(new Route(spec, false, h));
    }

    void authRoute(String spec, Handler h) {
        authRoutes.add(new Route(spec, true, h));
    }

    /** One request: its path and query values, its body and, for signed routes, the caller. */
    static final class Req {
        final String method;
        final Map<String, String> path;
        final Map<String, String> query;
        final String body;
        final Store store;
        Store.User user;
        Store.Session session;

        Req(String method, Map<String, String> path, Map<String, String> query, String body, Store store) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.store = store;
        }

        String p(String name) {
            return path.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        /** The JSON body read as the given model class; null when no body was sent. */
        <T> T body(Class<T> type) {
            if (body == null || body.trim().isEmpty()) {
                return null;
            }
            try {
                return GSON.fromJson(body, type);
            } catch (JsonParseException e) {
                throw ApiError.bad("malformed JSON body");
            }
        }

        /** Like body(type), but a missing body is a 400. */
        <T> T requireBody(Class<T> type) {
            T t = body(type);
            if (t == null) {
                throw ApiError.bad("a JSON body is required");
            }
            return t;
        }
    }

    /** An error answer: the status and the plain-text body that the app reads as the message. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }

        static ApiError bad(String message) {
            return new ApiError(400, "Bad Request: " + message);
        }

        static ApiError forbidden(String message) {
            return new ApiError(403, "Forbidden: " + message);
        }

        static ApiError notFound(String message) {
            return new ApiError(404, "Not Found: " + message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String text;
        String contentType = "application/json; charset=utf-8";
        try {
            String raw = ex.getRequestURI().getRawPath();
            List<Route> routes;
            String rest;
            if (raw.startsWith("/prod/")) {
                routes = blueRoutes;
                rest = raw.substring("/prod".length());
            } else if (raw.startsWith("/auth/")) {
                routes = authRoutes;
                rest = raw.substring("/auth".length());
            } else {
                throw ApiError.notFound("no such resource");
            }
            if (rest.length() > 1 && rest.endsWith("/")) {
                rest = rest.substring(0, rest.length() - 1);
            }
            String[] segments = rest.substring(1).split("/", -1);
            for (int i = 0; i < segments.length; i++) {
                segments[i] = decode(segments[i]);
            }
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            Route route = null;
            Map<String, String> params = null;
            for (Route r : routes) {
                params = r.match(method, segments);
                if (params != null) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                throw ApiError.notFound("no such resource");
            }
            String body = read(ex.getRequestBody());
            Req req = new Req(method, params, query(ex.getRequestURI().getRawQuery()), body, store);
            Object answer;
            synchronized (store) {
                if (route.signed) {
                    authenticate(ex, req);
                }
                answer = route.handler.handle(req);
            }
            status = 200;
            text = answer instanceof String ? (String) answer : GSON.toJson(answer == null ? new Object() : answer);
        } catch (ApiError e) {
            status = e.status;
            text = e.getMessage();
            contentType = "text/plain; charset=utf-8";
        } catch (Exception e) {
            status = 500;
            text = "Internal Server Error: " + e;
            contentType = "text/plain; charset=utf-8";
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");

    /**
     * Finds the session from the access key of the signed Authorization header
     * ("Credential=<access key>/...") or, without one, from the security-token header. The
     * signature itself is not verified.
     */
    private void authenticate(HttpExchange ex, Req req) {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        String token = ex.getRequestHeaders().getFirst("x-amz-security-token");
        Store.Session session = null;
        if (authorization != null) {
            Matcher m = CREDENTIAL.matcher(authorization);
            if (m.find()) {
                session = store.sessions.get(m.group(1));
            }
            if (session == null || (token != null && !token.equals(session.sessionToken))) {
                throw new ApiError(403, "Signature expired: unknown credentials");
            }
        } else if (token != null) {
            for (Store.Session s : store.sessions.values()) {
                if (token.equals(s.sessionToken)) {
                    session = s;
                }
            }
            if (session == null) {
                throw new ApiError(403, "Signature expired: unknown credentials");
            }
        } else {
            throw new ApiError(403, "Forbidden: missing authentication (the request is not signed)");
        }
        if (session.expires == null || session.expires.before(new Date())) {
            throw new ApiError(403, "Signature expired: the session has expired, sign in again");
        }
        Store.User user = store.users.get(session.userId);
        if (user == null) {
            throw new ApiError(403, "Signature expired: unknown user");
        }
        req.session = session;
        req.user = user;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String decode(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ dates

    static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String iso(Date d) {
        return d == null ? null : utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(d);
    }

    /** Parses ISO-8601 UTC with or without milliseconds; null when absent or unreadable. */
    static Date parseIso(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"}) {
            try {
                return utc(pattern).parse(text);
            } catch (ParseException ignore) {
            }
        }
        return null;
    }

    private static Gson gson(boolean nulls) {
        GsonBuilder b = new GsonBuilder().registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
            @Override
            public void write(JsonWriter out, Date value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(iso(value));
                }
            }

            @Override
            public Date read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                String text = in.nextString();
                Date d = parseIso(text);
                if (d == null) {
                    throw new JsonParseException("not an ISO-8601 UTC date: " + text);
                }
                return d;
            }
        });
        return nulls ? b.serializeNulls().create() : b.create();
    }
}
