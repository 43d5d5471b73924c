/*
 * Sends real requests from clients built by OkHttpClientManager to a JDK HttpServer on loopback,
 * which records the Referer, User-Agent and Cookie headers it saw for each path. The checks cover
 * a Referer on the configured host and a User-Agent ending in the configured segment and device.
 * They also cover cookies that outlive one client and values sent unchanged. TestNetwork.install
 * runs before each test so the clients find their configuration, and the server, on a free port,
 * is stopped after each test.
 */
package common.network.core;

import android.os.Build;
import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.netcookie.PersistentCookieJar;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    /**
     * Keys are the path, a space and the header name, such as "/me Cookie". A missing header is
     * stored as "" because ConcurrentHashMap does not accept null values.
     */
    private final Map<String, String> seen = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        TestNetwork.install();
        // Port 0 lets the system pick a free port, read back by url(); a backlog of 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        for (String name : new String[]{"Referer", "User-Agent", "Cookie"}) {
            String value = ex.getRequestHeaders().getFirst(name);
            seen.put(path + " " + name, value == null ? "" : value);
        }
        if (path.equals("/login")) {
            // Only /login sets a cookie, so a Cookie header on /me must come from something kept
            // beyond that response.
            ex.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
        }
        // -1 means no response body, so the exchange is complete once the headers are sent.
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void get(OkHttpClient client, String url) throws Exception {
        // try-with-resources closes the response, freeing its connection, after the status is
        // checked.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void requestsCarryRefererAndUserAgent() throws Exception {
        get(OkHttpClientManager.getOkHttpClient(), url("/api"));

        // The Referer is built from TestNetwork.HOST over https, not from the URL requested.
        assertEquals("https://" + TestNetwork.HOST + "/", seen.get("/api Referer"));
        String userAgent = seen.get("/api User-Agent");
        // The User-Agent ends with the segment TestNetwork registers, then a device label and
        // Build.VERSION.RELEASE. UserAgentManager must return exactly the string that was sent.
        assertTrue(userAgent, userAgent.endsWith(
                " avrecorder/3.4.0.0.2 (Exampleco; P1 " + Build.VERSION.RELEASE + ")"));
        assertEquals(userAgent, UserAgentManager.getUserAgent());
    }

    /** The jar the browser uses: its own cookies are added by a subclass (CookieProvider). */
    static class Jar extends PersistentCookieJar {
        /**
         * No stored cookies are loaded, so any Cookie header the server sees comes from what the
         * jar kept or from CookieManager.
         */
        @Override
        protected List<Cookie> loadStoredCookies(HttpUrl url) {
            return Collections.emptyList();
        }
    }

    /**
     * Each request uses a new client with a new Jar, so the cookie set by /login must be kept
     * outside either jar instance to reach /me.
     */
    @Test
    public void cookiesOutliveTheClientThatReceivedThem() throws Exception {
        get(OkHttpClientManager.newHttpBuilder().cookieJar(new Jar()).build(), url("/login"));
        get(OkHttpClientManager.newHttpBuilder().cookieJar(new Jar()).build(), url("/me"));

        assertEquals("sid=abc123", seen.get("/me Cookie"));
    }

    @Test
    public void aCookieValueWithEqualsSignsIsSentWhole() throws Exception {
        // A value that itself contains '=' must reach the server exactly as it was set in the
        // WebView CookieManager.
        CookieManager.getInstance().setCookie(url("/"), "tok=YWJj==");
        get(OkHttpClientManager.newHttpBuilder().cookieJar(new Jar()).build(), url("/me"));

        assertEquals("tok=YWJj==", seen.get("/me Cookie"));
    }
}
