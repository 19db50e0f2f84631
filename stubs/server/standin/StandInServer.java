/*
 * Stand-in for the app's HTTP server, used for tests and the start command only.
 * Serves the contract of shared/server-api.md on 127.0.0.1 ports 80 (http) and 443 (https),
 * routing on the last path segment of any host and prefix.
 *
 * Usage: java -cp <classes> standin.StandInServer <keystore.p12> [password] [mailDir]
 *        password defaults to "standin", mailDir to "target/mail".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer implements HttpHandler {
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";

    private final Store store;
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final byte[] mp3 = silentMp3();

    StandInServer(Store store) {
        this.store = store;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java standin.StandInServer <keystore.p12> [password] [mailDir]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        String password = args.length > 1 ? args[1] : "standin";
        File mailDir = new File(args.length > 2 ? args[2] : "target/mail");

        SSLContext ssl = sslContext(args[0], password.toCharArray());
        StandInServer handler = new StandInServer(new Store(mailDir));
        ExecutorService pool = Executors.newFixedThreadPool(16);
        InetAddress local = InetAddress.getByName("127.0.0.1");

        final HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 64);
        http.createContext("/", handler);
        http.setExecutor(pool);
        final HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(pool);
        http.start();
        https.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                http.stop(0);
                https.stop(0);
            }
        });
        System.out.println("stand-in server ready");
        System.out.flush();
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keystore);
        try {
            ks.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            String name = path.substring(path.lastIndexOf('/') + 1);
            String lower = name.toLowerCase(Locale.ROOT);
            if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
                send(ex, 200, "image/png", image(name));
                return;
            }
            if (lower.endsWith(".mp3")) {
                send(ex, 200, "audio/mpeg", mp3);
                return;
            }
            Map<String, String> p = new HashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String json = null;
            String text = null;
            switch (name) {
                case "getAlbum.php": json = store.getAlbum(p); break;
                case "checkLatestAlbum.php": json = store.checkLatestAlbum(p); break;
                case "searchAlbum.php": json = store.searchAlbum(p); break;
                case "getSubCategory.php": json = store.getSubCategory(); break;
                case "getAlbumDetails.php": json = store.getAlbumDetails(p); break;
                case "getTrackDetails.php": json = store.getTrackDetails(p); break;
                case "albumRating.php": json = store.albumRating(p); break;
                case "getRemarkDetails.php": json = store.getRemarkDetails(p); break;
                case "insertAlbumRemark.php": json = store.insertAlbumRemark(p); break;
                case "insertDraftAlbumRemark.php": json = store.insertDraftAlbumRemark(p); break;
                case "getRemarkReplyDetails.php": json = store.getRemarkReplyDetails(p); break;
                case "insertAlbumRemarkReply.php": json = store.insertAlbumRemarkReply(p); break;
                case "insertDraftAlbumRemarkReply.php": json = store.insertDraftAlbumRemarkReply(p); break;
                case "deleteRemark.php": json = store.deleteRemark(p); break;
                case "deleteRemarkReply.php": json = store.deleteRemarkReply(p); break;
                case "login.php": json = store.login(p); break;
                case "getProfileDetail.php": json = store.getProfileDetail(p); break;
                case "registerApp.php": json = store.registerApp(p); break;
                case "login_email_verification.php": text = store.verifyEmail(p); break;
                case "resend_verification_code.php": text = store.resendVerificationCode(p); break;
                case "send_verification_mail.php": text = store.sendRecoveryMail(p); break;
                case "recover_password.php": text = store.recoverPassword(p); break;
                case "updateProfileDetail.php": text = store.updateProfileDetail(p); break;
                default:
                    send(ex, 404, TEXT, "NOT FOUND".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            if (json != null) {
                send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, TEXT, text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, TEXT, "ERROR".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the answer was already under way
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** Parses a query string or an x-www-form-urlencoded body (UTF-8) into p; later keys win. */
    static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A solid square PNG whose colour derives from the file name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color((name.hashCode() & 0xFFFFFF) | 0x303030));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    /** Two MPEG-1 Layer III frame headers (128 kbit/s, 44.1 kHz) followed by zeros: silence. */
    private static byte[] silentMp3() {
        byte[] b = new byte[2 * 417];
        for (int f = 0; f < 2; f++) {
            b[f * 417] = (byte) 0xFF;
            b[f * 417 + 1] = (byte) 0xFB;
            b[f * 417 + 2] = (byte) 0x90;
            b[f * 417 + 3] = (byte) 0x64;
        }
        return b;
    }
}
