/*
 * Runs the Android analytics and crash loggers under Robolectric and reads what they wrote to the
 * shadow log, tag by tag. The Google Analytics test sends one event hit and one purchase hit and
 * checks their query parameters, including the variant signature as cd1. The Firebase test checks
 * one logged event and that a crash report is logged only in a production build.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.Transaction;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.abtest.ABTestManager;
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggersTest {

    @Rule
    public HeadlessGdx.Host host = new HeadlessGdx.Host();

    /**
     * Only the message text of each entry for the tag, in the order it was logged.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void googleAnalyticsHitsCarryTheConfiguredPropertyAndVariant() {
        GoogleAnalyticsTracker tracker = new GoogleAnalyticsTracker(RuntimeEnvironment.getApplication());
        String variant = ABTestManager.INSTANCE.getVariantSignature();

        tracker.trackEventWithValue("Category", "Join_Success", "7", 3L);
        Transaction purchase = new Transaction();
        purchase.setIdentifier("no_ads");
        purchase.setOrderId("order-1");
        // 199 here, while both pr1pr and tr in the hit must read 1.99, one hundredth of it.
        purchase.setPurchaseCost(199);
        purchase.setPurchaseCostCurrency("EUR");
        tracker.trackPurchase(purchase);

        List<String> hits = logged("GAv4");
        assertEquals(2, hits.size());
        // The expected strings list the parameters alphabetically by name, so these checks rely on
        // that order in the hit.
        assertTrue(hits.get(0), hits.get(0).contains("cd1=" + variant + "&ea=Join_Success&ec=Category&el=7&ev=3"));
        assertTrue(hits.get(0), hits.get(0).contains("tid=UA-0-0"));
        assertTrue(hits.get(1), hits.get(1).contains("cu=EUR&pa=purchase&pr1id=no_ads"));
        assertTrue("the product price in the revenue's unit: " + hits.get(1), hits.get(1).contains("&pr1pr=1.99&"));
        assertTrue(hits.get(1), hits.get(1).endsWith("&ta=Google Store - Online&ti=order-1&tid=UA-0-0&tr=1.99"));
    }

    @Test
    public void firebaseEventsAndCrashReports() {
        new FirebaseEventLogger(RuntimeEnvironment.getApplication()).onEvent("Hint", Collections.singletonMap("powerup", "FIFTY"));
        assertEquals(List.of("Logging event: Hint {powerup=FIFTY}"), logged("FirebaseAnalytics"));

        ScreenMetrics.BuildType buildType = ScreenMetrics.buildType;
        try {
            // In a TEST build this report must not reach the log.
            ScreenMetrics.buildType = ScreenMetrics.BuildType.TEST;
            new FirebaseCrashLogger().report("not sent");
            ScreenMetrics.buildType = ScreenMetrics.BuildType.PRODUCTION;
            new FirebaseCrashLogger().report(new IllegalStateException("sent"));
        } finally {
            // Restored in finally so that a failure leaves the static build type as it was for
            // later tests.
            ScreenMetrics.buildType = buildType;
        }
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("FirebaseCrash");
        // Exactly one entry shows that the TEST-build report was dropped and the production one
        // kept.
        assertEquals(1, crashes.size());
        assertEquals("sent", crashes.get(0).throwable.getMessage());
    }
}
