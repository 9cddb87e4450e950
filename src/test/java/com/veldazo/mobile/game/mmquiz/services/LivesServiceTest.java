/*
 * Checks LivesService on Android-backed preferences under Robolectric. Each test rewrites the
 * "lives" key in the sync_prefs store and then moves the service through setRenewTime and refresh,
 * taking the maximum and the interval from ABTestManager. The first test brings lives back one
 * interval at a time up to the cap. The second shows that the premium flag overrides the stored
 * count.
 */
package com.veldazo.mobile.game.mmquiz.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.abtest.ABTestManager;
import com.veldazo.mobile.game.mmquiz.abtest.GameSetting;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.billing.PremiumStatus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On Android's preferences, whose backend hands out a new object on each call. */
@RunWith(RobolectricTestRunner.class)
public class LivesServiceTest {

    @Before
    public void androidPreferences() {
        // Set before every test, so LivesService and KeyValueStore reach their preferences through
        // Gdx.app's Android backend.
        Gdx.app = HeadlessGdx.withAndroidPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void livesComeBackOneAtATimeUpToTheABTestMaximum() {
        int max = ABTestManager.INSTANCE.<Integer>getValue(GameSetting.LIVES_NO);
        // TIME_BETWEEN_LIVES is read as minutes: multiplied by 60_000, it must equal renewInterval
        // in milliseconds.
        long interval = ABTestManager.INSTANCE.<Integer>getValue(GameSetting.TIME_BETWEEN_LIVES) * 60_000L;
        assertEquals(interval, LivesService.renewInterval());
        KeyValueStore syncPrefs = new KeyValueStore("sync_prefs");
        syncPrefs.putString("lives", String.valueOf(max - 3));
        syncPrefs.save();
        // Worked example: with three lives missing and the renew time 2.5 intervals ago, two whole
        // intervals have passed. refresh then adds two lives and moves the renew time forward by
        // exactly two intervals, which leaves half an interval to go.
        long start = System.currentTimeMillis() - interval * 5 / 2;
        LivesService.setRenewTime(start);

        LivesService.refresh();
        assertEquals(max - 1, LivesService.count());
        assertEquals(start + 2 * interval, LivesService.renewTime());
        assertFalse(LivesService.hasFullLives());

        // half an interval to go: nothing yet, until a friend's join moves the renew time back one interval
        LivesService.refresh();
        assertEquals(max - 1, LivesService.count());
        LivesService.setRenewTime(LivesService.renewTime() - LivesService.renewInterval());
        LivesService.refresh();
        // One interval earlier puts the renew time past due, so one life comes back and the count
        // reaches the maximum.
        assertEquals(max, LivesService.count());
        assertTrue(LivesService.hasFullLives());

        // Ten intervals are due while the count is already full, which tests the cap.
        LivesService.setRenewTime(System.currentTimeMillis() - 10 * interval);
        LivesService.refresh();
        assertEquals("never past the maximum", max, LivesService.count());
        // The capped count is also what gets stored as the "lives" string.
        assertEquals(String.valueOf(max), syncPrefs.getString("lives"));
    }

    @Test
    public void livesAreEndlessWithThePremiumEntitlement() {
        KeyValueStore syncPrefs = new KeyValueStore("sync_prefs");
        // Zero lives are stored, so count reads 0 before the premium flag is set.
        syncPrefs.putString("lives", "0");
        syncPrefs.save();
        assertEquals(0, LivesService.count());
        PremiumStatus.setPremiumUser(true);
        try {
            assertTrue(LivesService.hasFullLives());
            assertEquals((int) ABTestManager.INSTANCE.<Integer>getValue(GameSetting.LIVES_NO), LivesService.count());
        } finally {
            // Reset in finally so that a failing assert does not leave the premium flag on for
            // later tests.
            PremiumStatus.setPremiumUser(false);
        }
    }
}
