package com.veldazo.mobile.game.mmquiz.android.geo;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.veldazo.mobile.game.mmquiz.analytics.ClientInfo;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The country comes from the geo-IP services, else the SIM card, else the locale (the services reached through a local proxy). */
public class CountryDetectorTest {
    private HttpServer proxy;
    private volatile int status;
    private volatile String simCountry;
    private final Locale locale = Locale.getDefault();

    @Before
    public void startProxy() throws Exception {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", exchange -> {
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
        Locale.setDefault(locale);
        CountryCodeCache.INSTANCE.setCachedCountryCode(null);
    }

    @Test
    public void networkThenSimCardThenLocale() {
        Locale.setDefault(new Locale("es", "ES"));
        simCountry = "de";

        status = 200;
        assertEquals("PL", detectAgain());
        status = 503;
        assertEquals("DE", detectAgain());
        simCountry = null;
        assertEquals("ES", detectAgain());
        assertEquals("the code is kept once found", "ES", ClientInfo.countryCode());
    }

    private static String detectAgain() {
        CountryCodeCache.INSTANCE.setCachedCountryCode(null);
        return CountryDetector.INSTANCE.getCountryCode();
    }
}
