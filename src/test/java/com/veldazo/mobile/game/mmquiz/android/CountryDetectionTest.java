/*
 * Exercises CountryDetector's fallbacks when no geo-IP answer arrives: the SIM card's country
 * first, then the default locale's country. It also checks that a South American country picks the
 * US east endpoint. Each detection empties CountryCodeCache first, because a cached code would be
 * returned without consulting any source. The JVM-wide proxy properties, the default locale and
 * the cache are all restored in finally, so later tests in the same JVM see normal settings.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import com.garbevik.multiplayer.endpoints.DefaultEndpointConfigProviderImpl;
import com.garbevik.multiplayer.endpoints.EndpointConfig;

import com.veldazo.mobile.game.mmquiz.android.device.SimCountryProvider;
import com.veldazo.mobile.game.mmquiz.android.geo.CountryCodeCache;
import com.veldazo.mobile.game.mmquiz.android.geo.CountryDetector;

import java.net.ServerSocket;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountryDetectionTest {

    /**
     * Sets the Robolectric TelephonyManager's SIM country, points the detector at a
     * SimCountryProvider over that context, empties the cache and detects; with an empty
     * simCountry the test expects the locale's country instead.
     */
    private static String detectWithSimCountry(String simCountry) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        CountryDetector.INSTANCE.setSimCardCountryProvider(new SimCountryProvider(context));
        CountryCodeCache.INSTANCE.setCachedCountryCode(null);
        return CountryDetector.INSTANCE.getCountryCode();
    }

    @Test
    public void withoutGeoIpAnswersTheSimCountryThenTheLocaleCountryIsUsedAndPicksTheServerRegion() throws Exception {
        // Both geo-IP services are unreachable: outside connections go through a SOCKS proxy port that refuses them.
        int refusingPort;
        // Binding port 0 gets a free port from the OS; closing the socket at once leaves that port
        // with no listener, so every connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            refusingPort = socket.getLocalPort();
        }
        Locale locale = Locale.getDefault();
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(refusingPort));
        try {
            // The SIM's lower-case "de" comes back upper-cased as "DE".
            assertEquals("DE", detectWithSimCountry("de"));
            // The locale changes only for the second case, so the first case shows the SIM winning
            // over whatever the default locale was.
            Locale.setDefault(new Locale("pt", "BR"));
            assertEquals("BR", detectWithSimCountry(""));
            // the game's servers follow the country's continent: South America is served from the US
            assertEquals(EndpointConfig.US_EAST_2_MASTER, DefaultEndpointConfigProviderImpl.INSTANCE.getEndpointConfig());
        } finally {
            System.clearProperty("socksProxyHost");
            System.clearProperty("socksProxyPort");
            Locale.setDefault(locale);
            // The cache is a shared singleton, so clearing it keeps "BR" from leaking into later
            // tests.
            CountryCodeCache.INSTANCE.setCachedCountryCode(null);
        }
    }
}
