/*
 * Checks that a player with no stored id gets one from the server and that callers waiting at the
 * same time share it. The Host rule gives fresh preferences, the stored id is cleared, and both a
 * listener and a getPlayerId callback push into one queue. The id must carry a PLAYER: prefix, and
 * a token must be saved. The session part runs on the shared application thread.
 */
package com.veldazo.mobile.game.mmquiz.analytics.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.android.geo.CountryCodeCache;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.services.SessionService;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Rule;
import org.junit.Test;
import standin.server.SharedStandIn;

public class FacebookSessionTest {

    @Rule
    public HeadlessGdx.Host host = new HeadlessGdx.Host();

    @Test
    public void aNewPlayerGetsOneIdFromTheServerAndStartsOneSessionPerRun() throws Exception {
        SharedStandIn.get();
        CountryCodeCache.INSTANCE.setCachedCountryCode("PL");
        // Clears any id left by earlier code, so the id has to be fetched anew.
        GamePrefs.INSTANCE.setString(AccountKeys.playerIdKey(), "");
        BlockingQueue<String> ids = new LinkedBlockingQueue<>();

        FacebookSession.listen(id -> { ids.add(id); return Unit.INSTANCE; });
        FacebookSession.getPlayerId(id -> { ids.add(id); return Unit.INSTANCE; }, e -> Unit.INSTANCE);
        // Each poll waits up to 10 seconds and returns null on timeout, which the assertions below
        // then report.
        String first = ids.poll(10, TimeUnit.SECONDS);
        String second = ids.poll(10, TimeUnit.SECONDS);

        assertNotNull(first);
        assertTrue(first, first.startsWith("PLAYER:"));
        assertEquals("callers waiting together share one new player", first, second);
        assertEquals(first, FacebookSession.playerId());
        assertTrue(GamePrefs.INSTANCE.getString(AccountKeys.playerTokenKey()).length() > 0);

        // One session per run: the game another test started may have started it already, so a start here may add it
        // (and announce it for this player) or nothing; any start after it adds nothing. It starts on the game's thread,
        // as the home screen starts it, so that its store keeps the game's preferences for the tests after this one.
        HeadlessGdx.run(() -> {
            SessionService.start();
            // The count is read after the first start, whatever earlier tests did, so only the
            // second start is measured.
            int sessions = SessionService.sessionCount();
            SessionService.start();
            assertEquals(sessions, SessionService.sessionCount());
        });
    }
}
