// Stand-in for the servers the app calls: membership and pay orders, COS keys and storage, the API
// (ads, IP, e-mail and SMS codes), the strip-image service, crash reports, SMTP (GreenMail).
// One HTTPS server on this machine; stubs/hosts points the app's host names here.
package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import javax.imageio.ImageIO;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final int[] PORTS = {443, 7443, 7000};
    final Properties data = new Properties();
    final Path store;
    final Properties members = new Properties();
    final Properties orders = new Properties();
    final Properties smsCodes = new Properties();
    GreenMail mail;

    StubServer(Path stubs, Path target) throws IOException {
        try (InputStream in = Files.newInputStream(stubs.resolve("server.properties"))) { data.load(in); }
        store = target.resolve("stub-server");
        Files.createDirectories(store.resolve("results"));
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
        server.mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        server.mail.setUser(server.data.getProperty("smtpUser"), server.data.getProperty("smtpUser"), server.data.getProperty("smtpPassword"));
        server.mail.start();
        System.err.println("stub server ready");
    }

    static Map<String, String> query(HttpExchange exchange) {
        String raw = exchange.getRequestURI().getRawQuery();
        return raw == null ? new HashMap<>() : pairs(raw);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer;
        try {
            answer = route(path, query(exchange), body, exchange);
        } catch (RuntimeException | IOException e) {
            answer = null;
        }
        if (answer == RAW) return;
        byte[] bytes = answer == null ? "not found".getBytes() : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    String route(String path, Map<String, String> query, byte[] body, HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        if (host.endsWith(".myqcloud.com")) return cos(exchange.getRequestMethod(), host + path, body, exchange);
        if (path.startsWith("/results/")) return file(exchange, store.resolve(path.substring(1)));
        if (path.startsWith("/download/")) return file(exchange, store.resolve(path.substring(1)));
        Map<String, String> form = exchange.getRequestMethod().equals("POST") ? form(body) : Map.of();
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "getPermanentMembershipFee": case "getYearlyMembershipFee":
            case "getMonthlyMembershipFee": case "getPerSelfieFee":
                return data.getProperty(Character.toLowerCase(name.charAt(3)) + name.substring(4));
            case "getIsExpired": {
                String expiry = members.getProperty(query.get("userphone"));
                if ("n/a".equals(expiry)) return "\"valid\"";
                return expiry == null || LocalDate.parse(expiry).isBefore(LocalDate.now()) ? "\"expired\"" : "\"valid\"";
            }
            case "getExpirationDate": return members.getProperty(query.get("userphone"), "");
            case "getWechatOrder": {
                String prepayId = "wx" + Long.toHexString(new SecureRandom().nextLong());
                orders.setProperty(prepayId, query.get("amount"));
                return "{\"partnerid\":\"1900000109\",\"prepayid\":\"" + prepayId + "\",\"noncestr\":\""
                        + Long.toHexString(System.nanoTime()) + "\",\"timestamp\":\"" + System.currentTimeMillis() / 1000
                        + "\",\"sign\":\"" + Integer.toHexString((prepayId + query.get("amount")).hashCode()) + "\"}";
            }
            case "getAlipayOrderInfo":
                return "app_id=2021000000000000&amp;biz_content={\"out_trade_no\":\"" + query.get("uniqueid") + "\",\"total_amount\":\""
                        + query.get("total") + "\"}&amp;method=alipay.trade.app.pay&amp;sign=" + Integer.toHexString(query.toString().hashCode());
            case "addMember": {
                // A member is recorded only for an order that this server issued.
                if (!orders.containsKey(query.get("key"))) return "fail";
                orders.remove(query.get("key"));
                // A permanent membership has no expiry date: "n/a".
                String expiry = switch (query.get("membershiptype")) {
                    case "yearly" -> LocalDate.now().plusYears(1).toString();
                    case "permanent" -> "n/a";
                    default -> LocalDate.now().plusMonths(1).toString();
                };
                members.setProperty(query.get("phone"), expiry);
                return "success";
            }
            case "jklgklf.php": return data.getProperty("cosSecretKey");
            case "fgrfhng.php": return data.getProperty("cosSecretId");
            case "getSmtp126Password_1.php": case "getSmtp126Password_2.php": case "getSmtp126Password_3.php":
                return data.getProperty("smtpPassword");
            case "report":
                Files.write(store.resolve("report-" + System.nanoTime() + ".json"), body);
                return "ok";
            case "isShowAds": return data.getProperty("isShowAds");
            case "isIPBlocked": return data.getProperty("isIPBlocked");
            case "sendVerificationCode": {
                if (!tokenValid(exchange.getRequestHeaders().getFirst("Authorization"))) return null;
                sendMail(form.get("email"), "验证码", "您的验证码是 " + form.get("code"));
                return "ok";
            }
            case "sendCode": {
                if (!tokenValid(exchange.getRequestHeaders().getFirst("Authorization"))) return null;
                smsCodes.setProperty(form.get("phone"), form.get("code"));
                return "ok";
            }
            case "smsCode": return smsCodes.getProperty(query.get("phone"));
            case "mailbox": {
                StringBuilder all = new StringBuilder();
                for (MimeMessage message : mail.getReceivedMessages()) all.append(GreenMailUtil.getWholeMessage(message)).append("\n.\n");
                return all.toString();
            }
            case "strip": {
                String id = Long.toHexString(System.nanoTime());
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(fetch(query.get("imageUrl"))));
                ImageIO.write(strip(image, false), "png", store.resolve("results/" + id + ".png").toFile());
                ImageIO.write(strip(image, true), "png", store.resolve("results/" + id + "_mask.png").toFile());
                String base = "https://strip.server.example/results/" + id;
                return "{\"ResultImageUrl\": \"" + base + ".png\", \"ResultMaskUrl\": \"" + base + "_mask.png\"}";
            }
            case "stripFrame": {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.get("image"))));
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(strip(image, true), "png", png);
                return "{\"result\":{\"base64Image\":\"" + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}}";
            }
            case "stripFrameToUrl": {
                String id = Long.toHexString(System.nanoTime());
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.get("image"))));
                ImageIO.write(strip(image, false), "png", store.resolve("results/" + id + ".png").toFile());
                return "{\"data\":{\"url\":\"https://strip.server.example/results/" + id + ".png\"}}";
            }
            default: return null;
        }
    }

    // The token is base64 of "app:seconds" and no older than five minutes.
    static boolean tokenValid(String token) {
        try {
            String[] parts = new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8).split(":");
            return parts.length == 2 && Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(parts[1])) < 300;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static Map<String, String> form(byte[] body) {
        return pairs(new String(body, StandardCharsets.UTF_8));
    }

    // name=value pairs joined by &, URL-encoded, as in a query or a form body.
    static Map<String, String> pairs(String raw) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    void sendMail(String to, String subject, String text) {
        try {
            Session session = Session.getInstance(new Properties() {{
                put("mail.smtp.host", "127.0.0.1");
                put("mail.smtp.port", "25");
            }});
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress("noreply@server.example"));
            message.setRecipients(Message.RecipientType.TO, to);
            message.setSubject(subject, "UTF-8");
            message.setText(text, "UTF-8");
            Transport.send(message);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // COS: an upload signed with the secret id is stored; a download reads it back.
    String cos(String method, String key, byte[] body, HttpExchange exchange) throws IOException {
        Path file = store.resolve("cos/" + key);
        if (method.equals("PUT")) {
            if (!("q-ak=" + data.getProperty("cosSecretId")).equals(exchange.getRequestHeaders().getFirst("Authorization"))) return null;
            Files.createDirectories(file.getParent());
            Files.write(file, body);
            return "";
        }
        return file(exchange, file);
    }

    byte[] fetch(String url) throws IOException {
        java.net.URI uri = java.net.URI.create(url);
        return Files.readAllBytes(store.resolve("cos/" + uri.getHost() + uri.getPath()));
    }

    String file(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) return null;
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
        return RAW;
    }

    static final String RAW = "\u0000raw";

    // The background is what lies close in colour to the average of the four corners. The mask is
    // black there and white elsewhere; the result keeps the other pixels over transparency.
    static BufferedImage strip(BufferedImage image, boolean mask) {
        int w = image.getWidth(), h = image.getHeight();
        int[] corners = {image.getRGB(0, 0), image.getRGB(w - 1, 0), image.getRGB(0, h - 1), image.getRGB(w - 1, h - 1)};
        int r = 0, g = 0, b = 0;
        for (int c : corners) { r += (c >> 16) & 255; g += (c >> 8) & 255; b += c & 255; }
        r /= 4; g /= 4; b /= 4;
        BufferedImage out = new BufferedImage(w, h, mask ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = image.getRGB(x, y);
                int dr = ((c >> 16) & 255) - r, dg = ((c >> 8) & 255) - g, db = (c & 255) - b;
                boolean background = dr * dr + dg * dg + db * db < 60 * 60;
                out.setRGB(x, y, mask ? (background ? 0xFF000000 : 0xFFFFFFFF) : (background ? 0 : c | 0xFF000000));
            }
        }
        return out;
    }
}
