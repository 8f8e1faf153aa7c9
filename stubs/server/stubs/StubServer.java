// Stand-in for the servers the app calls (membership, keys, API, strip service, reports, COS, SMTP):
// one HTTPS server on this machine; stubs/hosts points the app's host names here.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final int[] PORTS = {443, 7443, 7000};
    final Properties data = new Properties();
    final Path store;

    StubServer(Path stubs, Path target) throws IOException {
        try (InputStream in = Files.newInputStream(stubs.resolve("server.properties"))) { data.load(in); }
        store = target.resolve("stub-server");
        Files.createDirectories(store);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Path.of(args[0]), Path.of(args[1]));
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1] + "/stub-certs/keystore.p12")) { keys.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        ssl.init(kmf.getKeyManagers(), null, null);
        for (int port : PORTS) {
            HttpsServer https;
            try {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException alreadyRunning) {
                System.err.println("stub server: port " + port + " in use, kept the running one");
                return;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", server::handle);
            https.start();
        }
        System.err.println("stub server ready");
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        try {
            answer = route(path, query(exchange), body, exchange);
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] bytes = answer == null ? "not found".getBytes() : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    String route(String path, Map<String, String> query, byte[] body, HttpExchange exchange) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "getPermanentMembershipFee": case "getYearlyMembershipFee":
            case "getMonthlyMembershipFee": case "getPerSelfieFee":
                return data.getProperty(Character.toLowerCase(name.charAt(3)) + name.substring(4));
            case "jklgklf.php": return data.getProperty("cosSecretKey");
            case "fgrfhng.php": return data.getProperty("cosSecretId");
            case "report":
                Files.write(store.resolve("report-" + System.nanoTime() + ".json"), body);
                return "ok";
            default: return null;
        }
    }
}
