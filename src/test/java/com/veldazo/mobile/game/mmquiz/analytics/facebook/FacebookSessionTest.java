package com.veldazo.mobile.game.mmquiz.analytics.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.players.PlayerService;
import com.veldazo.mobile.game.mmquiz.GdxTestHost;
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
    public GdxTestHost host = new GdxTestHost();

    @Test
    public void aNewPlayerGetsOneIdFromTheServerAndStartsOneSessionPerRun() throws Exception {
        SharedStandIn.get();
        CountryCodeCache.INSTANCE.setCachedCountryCode("PL");
        GamePrefs.INSTANCE.setString(AccountKeys.playerIdKey(), "");
        BlockingQueue<String> ids = new LinkedBlockingQueue<>();

        FacebookSession.listen(id -> { ids.add(id); return Unit.INSTANCE; });
        FacebookSession.getPlayerId(id -> { ids.add(id); return Unit.INSTANCE; }, e -> Unit.INSTANCE);
        String first = ids.poll(10, TimeUnit.SECONDS);
        String second = ids.poll(10, TimeUnit.SECONDS);

        assertNotNull(first);
        assertTrue(first, first.startsWith("PLAYER:"));
        assertEquals("callers waiting together share one new player", first, second);
        assertEquals(first, FacebookSession.playerId());
        assertTrue(GamePrefs.INSTANCE.getString(AccountKeys.playerTokenKey()).length() > 0);

        int sessions = SessionService.sessionCount();
        SessionService.start();
        SessionService.start();
        assertEquals(sessions + 1, SessionService.sessionCount());
        PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);
        String lastLogin = null;
        for (int i = 0; i < 50 && (lastLogin == null || lastLogin.isEmpty()); i++) {
            Thread.sleep(100);
            lastLogin = players.getProperty(first, "LAST_LOGIN").blockingFirst().getValue();
        }
        assertNotNull("the server heard of the session", lastLogin);
    }
}
