/*
 * Points the JVM's HTTP proxy properties at a local HttpServer, so the geo-IP requests
 * CountryDetector makes are answered with a status and body the test controls. The SIM provider is
 * fixed to a field. The handler picks the JSON field name according to the host requested. After
 * each test the properties are cleared, the server is stopped and the cache is emptied.
 */
package com.veldazo.mobile.game.mmquiz.android.geo;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The country comes from the geo-IP services first (reached here through a local proxy); CountryDetectionTest covers the fallbacks. */
public class CountryDetectorTest {
    private HttpServer proxy;
    /**
     * Volatile because these fields are read on other threads, the server's handler and the
     * detector, while the test thread sets them.
     */
    private volatile int status;
    private volatile String simCountry;

    @Before
    public void startProxy() throws Exception {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
            // Through an HTTP proxy the request line carries the absolute URL, so getRequestURI
            // has a host; the two services answer with different keys, countryCode and
            // country_code.
            byte[] body = (exchange.getRequestURI().getHost().contains("ip-api") ? "{\"countryCode\":\"pl\"}" : "{\"country_code\":\"pl\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        proxy.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
        CountryDetector.INSTANCE.setSimCardCountryProvider(() -> simCountry);
    }

    @After
    public void stopProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        proxy.stop(0);
        CountryCodeCache.INSTANCE.setCachedCountryCode(null);
    }

    @Test
    public void theGeoIpAnswerComesBeforeTheSimCardAndIsKept() {
        simCountry = "de";
        status = 200;
        // Lower-case "pl" comes back as "PL" and wins over the SIM's "de".
        assertEquals("PL", detectAgain());
        // With the services now failing and the cache left alone, ClientInfo still reports "PL":
        // the detected code is kept.
        status = 503;
        assertEquals("PL", ClientInfo.countryCode());
    }

    private static String detectAgain() {
        // Emptying the cache first forces a fresh lookup instead of returning an earlier answer.
        CountryCodeCache.INSTANCE.setCachedCountryCode(null);
        return CountryDetector.INSTANCE.getCountryCode();
    }
}
