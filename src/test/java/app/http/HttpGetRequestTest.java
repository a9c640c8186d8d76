/*
 * Tests HttpGetRequest end to end over TLS. startServer makes a fresh key pair, serves an echo
 * endpoint with it and makes that key trusted by default. Each test then builds a URL on the
 * server's port, and stopServer shuts the server down.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs the request against an HTTPS server on 127.0.0.1 whose self-signed certificate the test
 * trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpGetRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpsServer server;

    @Before
    public void startServer() throws Exception {
        File keys = new File(folder.getRoot(), "keys.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "local", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
        // Keytool must exit with 0; otherwise the keystore file is missing and loading it fails.
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The key store also serves as the trust store, so the self-signed certificate is its own
        // trusted root.
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // A static setting: HttpsURLConnections opened later in this JVM without their own factory
        // use this context and so trust the server.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Echoes the raw query and the X-Raag header joined by a bar, so a test sees exactly what
        // was sent; a missing header would show as null.
        server.createContext("/echo", exchange -> {
            byte[] body = (exchange.getRequestURI().getRawQuery() + "|" + exchange.getRequestHeaders().getFirst("X-Raag"))
                    .getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void sendsEncodedQueryAndHeadersAndReturnsStatusAndBody() throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("q", "raag yaman");
        params.put("empty", null);
        HttpResponse response = new HttpGetRequest(url("/echo?lang=hi"), params).addHeader("X-Raag", "Bhupali").execute();
        assertEquals(200, response.getStatusCode());
        // Trace: the URL's own lang=hi stays first, then the params follow in insertion order. The
        // space in raag yaman becomes a plus, and the null value gives empty= with nothing after
        // it.
        assertEquals("lang=hi&q=raag+yaman&empty=|Bhupali", response.getBody());
    }

    @Test
    public void notFoundEndsInIOException() {
        // No context matches /missing, so the server answers 404, and execute is expected to throw
        // rather than return that status.
        assertThrows(IOException.class, () -> new HttpGetRequest(url("/missing"), new LinkedHashMap<>()).execute());
    }
}
