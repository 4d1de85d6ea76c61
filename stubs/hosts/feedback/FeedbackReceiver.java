// Stand-in for the service that receives the reports of com.talralio.sdk's feedback dialog (which
// can't be had here), written from its caller SendFeedbackAsyncTask: an HTTP server on 127.0.0.1
// that takes POST /feedback {text, systemInfo{...}, screenshot (PNG, base64)} and keeps each
// report in memory for the tests to read.
package feedback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackReceiver {

    public static class Report {
        public String text;
        public Map<String, String> systemInfo = new LinkedHashMap<>();
        /** The screenshot as sent (PNG bytes), or null when none came. */
        public byte[] screenshot;
    }

    private static FeedbackReceiver instance;

    /** Every accepted report, oldest first. Lock the receiver to read it while reports may come. */
    public final List<Report> reports = new ArrayList<>();
    private String baseUrl;

    private FeedbackReceiver() {
    }

    /** Starts the receiver once per JVM and points the setting "endpoint.feedback" at it. */
    public static synchronized FeedbackReceiver start() {
        if (instance == null) {
            FeedbackReceiver r = new FeedbackReceiver();
            r.open();
            instance = r;
        }
        System.setProperty("endpoint.feedback", instance.baseUrl + "/feedback");
        return instance;
    }

    private void open() {
        final HttpServer[] server = new HttpServer[1];
        // Started from a daemon thread so that the server's dispatcher thread is a daemon too and
        // never keeps a finished JVM alive.
        Thread starter = new Thread(() -> {
            try {
                server[0] = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server[0].createContext("/", this::handle);
                server[0].start();
            } catch (IOException e) {
                server[0] = null;
            }
        }, "feedback-receiver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (server[0] == null) {
            throw new IllegalStateException("feedback receiver did not start");
        }
        baseUrl = "http://127.0.0.1:" + server[0].getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String answer;
        if (!"/feedback".equals(ex.getRequestURI().getPath())) {
            status = 404;
            answer = "{\"message\":\"no such resource\"}";
        } else if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            answer = "{\"message\":\"POST only\"}";
        } else {
            try {
                Report report = parse(read(ex.getRequestBody()));
                synchronized (this) {
                    reports.add(report);
                    status = 201;
                    answer = "{\"id\":" + reports.size() + "}";
                }
            } catch (RuntimeException e) {
                status = 400;
                answer = "{\"message\":\"malformed report\"}";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A report needs its text; system info and screenshot are taken when present. */
    private static Report parse(String body) {
        JsonObject json = new JsonParser().parse(body).getAsJsonObject();
        Report report = new Report();
        report.text = json.get("text").getAsString();
        if (json.has("systemInfo")) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("systemInfo").entrySet()) {
                report.systemInfo.put(e.getKey(), e.getValue().getAsString());
            }
        }
        if (json.has("screenshot")) {
            report.screenshot = Base64.getDecoder().decode(json.get("screenshot").getAsString());
        }
        return report;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
