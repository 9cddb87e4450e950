/*
 * Checks PropertyCache against the player service. Each test signs up a new player, sets a
 * property through PlayerService, and reads it back through the cache with the 1L argument. The
 * first test then changes the value on the server and still expects the cached one. The second
 * stores a value under another player's id and expects this player's own server value.
 */
package com.veldazo.mobile.game.mmquiz.analytics;

import static org.junit.Assert.assertEquals;

import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.players.PlayerService;
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import org.junit.Test;
import standin.server.SharedStandIn;

public class PropertyCacheTest {

    @Test
    public void freshPropertiesAreServedFromTheCache() throws Exception {
        HeadlessGdx.start();
        SharedStandIn.get();
        PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);
        SignUpResponseTO player = players.getNewPlayerId("DE").blockingFirst();
        players.setProperty(player.getPlayerId(), "GENDER", "FEMALE", player.getToken()).blockingFirst();
        assertEquals("FEMALE", PropertyCache.INSTANCE.getPlayerProperties("GENDER", player.getPlayerId(), 1L).blockingFirst().get("GENDER"));

        players.setProperty(player.getPlayerId(), "GENDER", "MALE", player.getToken()).blockingFirst();
        // The server now holds MALE, so FEMALE can only come from the cache filled by the earlier
        // read.
        assertEquals("FEMALE", PropertyCache.INSTANCE.getPlayerProperties("GENDER", player.getPlayerId(), 1L).blockingFirst().get("GENDER"));
    }

    @Test
    public void aValueStoredForAnotherPlayerIsNotServed() throws Exception {
        HeadlessGdx.start();
        SharedStandIn.get();
        PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);
        SignUpResponseTO player = players.getNewPlayerId("DE").blockingFirst();
        players.setProperty(player.getPlayerId(), "AGE", "30", player.getToken()).blockingFirst();
        // Puts 20 into the cache under another-player's id; the read below asks for this player
        // and must get the server's 30.
        new PropertyCache.PropertyStorer<String>("another-player", "AGE", "AGE").accept("20");
        assertEquals("30", PropertyCache.INSTANCE.getPlayerProperties("AGE", player.getPlayerId(), 1L).blockingFirst().get("AGE"));
    }
}
