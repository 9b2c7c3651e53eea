/*
 * Stand-in for the banner server at banners.example, which can't be had here (README). Over HTTPS
 * on port 443 it serves GET /api/application/detail/Medium%20Banner as {"application_detail":[...]},
 * the array of entries it is given, and the files of the icon folder it is given under /icons/.
 * The JVM's jdk.net.hosts.file setting (stubs/hosts) points banners.example at this machine; the
 * certificate is made by the JDK's keytool, and start() makes the JVM trust it.
 */
package example.banners;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BannerServer {

    static final String HOST = "banners.example";
    private static final char[] PASSWORD = "banners".toCharArray();
    private static SSLContext sslContext;

    private BannerServer() {
    }

    /** Serves entries, a JSON array, and the files of icons; stop the server with stop(0). */
    public static HttpsServer start(final String entries, final File icons) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File icon = new File(icons, path.substring(path.lastIndexOf('/') + 1));
                byte[] body = null;
                if (path.equals("/api/application/detail/Medium Banner")) {
                    body = ("{\"application_detail\":" + entries + "}").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                } else if (path.startsWith("/icons/") && icon.isFile()) {
                    body = Files.readAllBytes(icon.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
        });
        server.start();
        return server;
    }

    /** A key and certificate for HOST, made once, that this JVM's HTTPS connections trust. */
    private static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            File store = File.createTempFile("banners", ".p12");
            store.delete();
            store.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(PASSWORD),
                    "-alias", HOST, "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST,
                    "-validity", "2").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        return sslContext;
    }
}
