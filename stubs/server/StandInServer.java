/* Stand-in for the app's three servers, which can't be had here:
 * - competition data https://data.tourneydata.example/2017/ (SpyderUpdateService): files of <dataDir>/2017/;
 * - score-notice registration https://api.bracketview.example/api/ (GCMServerUtilities);
 * - update check https://updates.example/api/updatecheck (UpdateCheck), latest versions in
 *   <dataDir>/updatecheck/latest.properties (appname=version).
 * Usage: java StandInServer.java <dataDir> <keystore> <storepass>. HTTPS on 127.0.0.1:443.
 * Prints READY once it listens; exits when stdin closes. */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static final DateTimeFormatter HTTP_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
    static final String TEXT = "text/plain; charset=utf-8";

    static File dataDir;
    static Map<String, List<String>> registrations = new HashMap<>();

    public static void main(String[] args) throws Exception {
        dataDir = new File(args[0]);
        char[] pass = args[2].toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(args[1]), pass), pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/2017/", StandInServer::data);
        https.createContext("/api/register/android-gcm", StandInServer::register);
        https.createContext("/api/deregister/android-gcm", StandInServer::deregister);
        https.createContext("/api/updatecheck", StandInServer::updateCheck);
        https.start();
        System.out.println("READY");
        System.out.flush();
        while (System.in.read() != -1) {
        }
        System.exit(0);
    }

    static void data(HttpExchange ex) throws IOException {
        File file = new File(dataDir, ex.getRequestURI().getPath());
        if (!file.isFile()) {
            send(ex, 404, null, new byte[0]);
            return;
        }
        String lastModified = HTTP_DATE.format(Instant.ofEpochMilli(file.lastModified()));
        ex.getResponseHeaders().set("Last-Modified", lastModified);
        if (lastModified.equals(ex.getRequestHeaders().getFirst("If-Modified-Since"))) {
            send(ex, 304, null, new byte[0]);
        } else {
            send(ex, 200, "text/csv; charset=utf-8", Files.readAllBytes(file.toPath()));
        }
    }

    static void register(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = form(ex);
        if (!form.containsKey("regid")) {
            send(ex, 200, TEXT, "failure\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> teams = form.containsKey("team") ? form.get("team") : new ArrayList<>();
        registrations.put(form.get("regid").get(0), teams);
        StringBuilder reply = new StringBuilder("success\n");
        for (String team : teams) {
            reply.append(team).append('\n');
        }
        send(ex, 200, TEXT, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void deregister(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = form(ex);
        boolean ok = form.containsKey("regid");
        if (ok) {
            registrations.remove(form.get("regid").get(0));
        }
        send(ex, 200, TEXT, (ok ? "success\n" : "failure\n").getBytes(StandardCharsets.UTF_8));
    }

    static void updateCheck(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = form(ex);
        Properties latest = new Properties();
        try (Reader in = new FileReader(new File(dataDir, "updatecheck/latest.properties"), StandardCharsets.UTF_8)) {
            latest.load(in);
        }
        String appName = form.containsKey("appname") ? form.get("appname").get(0) : "";
        String version = latest.getProperty(appName);
        String reply = "{\"message\":{}}";
        if (version != null && form.containsKey("appversion") && older(form.get("appversion").get(0), version)) {
            reply = "{\"message\":{\"type\":\"popup\",\"title\":\"Update available\",\"text\":\"Version " + version
                    + " is available.\",\"action\":\"market://details?id=" + appName + "\"}}";
        }
        send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /* True if dotted version a is older than b, comparing the numbers part by part (missing parts count as 0). */
    static boolean older(String a, String b) {
        String[] pa = a.trim().split("\\."), pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    static Map<String, List<String>> form(HttpExchange ex) throws IOException {
        Map<String, List<String>> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return form;
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
