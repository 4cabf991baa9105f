/*
 * Tests DownloadFile against local HTTP and HTTPS servers. A file is fetched once to its path, and
 * an existing path is skipped without a request. A short body or a run where every attempt fails
 * leaves no file behind. A failing plain URL is tried twice before the HTTPS one. One handler
 * serves both servers and counts every request in mHits, which is how the tests count attempts.
 */
package com.tencent.httpproxy.utils;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    private static final byte[] DATA = "logo-bytes".getBytes();
    @Rule public TemporaryFolder mTmp = new TemporaryFolder();
    /**
     * One counter is shared by the plain and HTTPS servers, so its value is the total number of
     * attempts across both.
     */
    private final AtomicInteger mHits = new AtomicInteger();
    private HttpServer mHttp, mHttps;

    /** Serves DATA at /ok, DATA cut one byte short of its length at /cut, 404 elsewhere; gives "//127.0.0.1:port". */
    private String serve(HttpServer server) {
        server.createContext("/", ex -> {
            mHits.incrementAndGet();
            String path = ex.getRequestURI().getPath();
            boolean ok = path.equals("/ok"), cut = path.equals("/cut");
            // A length of -1 sends the 404 with no body. For /cut the declared length is larger
            // than what is written, so closing the exchange ends the response early.
            ex.sendResponseHeaders(ok || cut ? 200 : 404, ok ? DATA.length : cut ? DATA.length + 1 : -1);
            if (ok || cut) ex.getResponseBody().write(DATA);
            ex.close();
        });
        server.start();
        // The scheme is left off so that each test can prefix http: or https: itself.
        return "//127.0.0.1:" + server.getAddress().getPort();
    }

    private boolean download(String url, String httpsUrl, File path) throws Exception {
        // get blocks until the download started by execute finishes and returns its boolean
        // result.
        return new DownloadFile("logo.png", url, httpsUrl, path.getPath()).execute().get();
    }

    @After
    public void tearDown() {
        if (mHttp != null) mHttp.stop(0);
        if (mHttps != null) mHttps.stop(0);
    }

    @Test
    public void downloadsOnceToPath() throws Exception {
        String url = "http:" + serve(mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)) + "/ok";
        File path = new File(mTmp.getRoot(), "logo/a.png");
        assertTrue(download(url, "", path));
        assertArrayEquals(DATA, Files.readAllBytes(path.toPath()));
        // an existing path: false, no request
        assertFalse(download(url, "", path));
        // One hit in total: the second call returned false without connecting.
        assertEquals(1, mHits.get());
        // the connection drops before the whole body: false, and no part file left to stop a later try
        File cut = new File(mTmp.getRoot(), "logo/cut.png");
        assertFalse(download(url.replace("/ok", "/cut"), "", cut));
        assertFalse(cut.exists());
    }

    @Test
    public void triesHttpsWhenPlainFails() throws Exception {
        File ks = new File(mTmp.getRoot(), "ks.p12");
        char[] pw = "secret".toCharArray();
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "EC", "-dname", "CN=t", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "secret").inheritIO().start().waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore also serves as the trust store, so the client trusts the self-made
        // certificate.
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ((HttpsServer) mHttps).setHttpsConfigurator(new HttpsConfigurator(ssl));
        String httpsUrl = "https:" + serve(mHttps) + "/ok";
        String url = "http:" + serve(mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)) + "/gone";
        SSLSocketFactory old = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default factory is replaced so that HTTPS connections made during the test trust the
        // certificate. The finally block puts the old factory back for the tests that follow.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        try {
            File path = new File(mTmp.getRoot(), "b.png");
            assertTrue(download(url, httpsUrl, path));
            assertArrayEquals(DATA, Files.readAllBytes(path.toPath()));
            assertEquals(3, mHits.get()); // plain, plain retry, https
            // all three failing: false, and no empty file left behind
            File none = new File(mTmp.getRoot(), "c.png");
            // /gone has no matching path on either server, so all three attempts get a 404.
            assertFalse(download(url, httpsUrl.replace("/ok", "/gone"), none));
            assertFalse(none.exists());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(old);
        }
    }
}
