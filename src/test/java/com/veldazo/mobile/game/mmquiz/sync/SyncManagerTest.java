/*
 * Runs SyncManager.syncKeys for a player newly signed up on the server, whose properties the test
 * sets and reads through PlayerService. Local state sits in the "sync_prefs" KeyValueStore, where
 * "ver" decides between local and server values. The shared callback records every conflicting key
 * and rewrites the "title" conflict to "chosen". The cases run in order and each relies on the
 * versions the one before left: an unpushed edit, a newer server, a tie, an older server, and a
 * refused push retried.
 */
package com.veldazo.mobile.game.mmquiz.sync;

import static org.junit.Assert.assertEquals;

import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.players.PlayerService;
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.callbacks.PriceRecord;
import com.veldazo.mobile.game.mmquiz.callbacks.ResultListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import standin.server.SharedStandIn;

/** Merging the synced player data with the server's copy (stand-in server). */
public class SyncManagerTest {

    @Rule
    public HeadlessGdx.Host host = new HeadlessGdx.Host();

    /**
     * Collects the key of every record passed to onItemsLoaded across syncs; it is cleared after
     * the first case so the second case's assert sees only its own conflicts.
     */
    private final Set<String> conflicts = new TreeSet<>();
    private final ResultListener callback = new ResultListener() {
        @Override
        public void onItemsLoaded(List<PriceRecord> records) {
            for (PriceRecord record : records) {
                conflicts.add(record.key);
                if ("title".equals(record.key)) {
                    // Assigning value on the record is how the callback picks the result, which
                    // the test then expects both locally and on the server.
                    record.value = "chosen";
                }
            }
        }

        @Override
        public void onMapLoaded(Map<String, String> map) {
        }
    };

    @Test
    public void missingTakesTheServerValueAConflictTheNewerVersionOrTheServerOnATieUnlessACallbackChose() throws Exception {
        SharedStandIn.get();
        PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);
        // A new player id and token are stored in GamePrefs so that the syncs below act for this
        // player.
        SignUpResponseTO player = players.getNewPlayerId("PL").blockingFirst();
        GamePrefs.INSTANCE.setString(AccountKeys.playerIdKey(), player.getPlayerId());
        GamePrefs.INSTANCE.setString(AccountKeys.playerTokenKey(), player.getToken());
        KeyValueStore local = new KeyValueStore("sync_prefs");

        // an edit a former run stored and did not push: pushed although every key is stored
        local.put("ver", "3");
        local.put("gems", "3");
        // The flag marks the stored state as not yet pushed; the assert below shows that gems then
        // reaches the server.
        local.put("has_unsynced_data", "true");
        local.save();
        SyncManager.INSTANCE.syncKeys(Set.of("gems"), List.of(callback));
        assertEquals("3", server(players, player).get("gems"));
        // Cleared so the next assert sees only the conflicts of the second case.
        conflicts.clear();

        // local version 4 (the push above) against the server's 5
        setOnServer(players, player, "ver", "5", "coins", "10", "lives", "3", "title", "server");
        // putValue chains and writes in the background, which is why the test waits on the local
        // store before syncing.
        SyncManager.INSTANCE.putValue("lives", "7").putValue("title", "local");
        awaitLocal(local, "title", "local");
        SyncManager.INSTANCE.syncKeys(Set.of("coins", "lives", "title"), List.of(callback));
        // lives, title and ver differ from the server; coins exists only on the server, so it is
        // taken without being reported as a conflict.
        assertEquals(Set.of("lives", "title", "ver"), conflicts);
        awaitLocal(local, "coins", "10");
        awaitLocal(local, "lives", "3");
        awaitLocal(local, "title", "chosen");
        // Worked example: the server's 5 beats the local 4, and the merged values are pushed as 5
        // + 1 = 6.
        assertEquals("pushed one past the higher version", "6", local.getString("ver"));
        assertEquals("chosen", server(players, player).get("title"));
        assertEquals("6", server(players, player).get("ver"));

        // the same version on both sides: the server wins
        setOnServer(players, player, "lives", "1");
        SyncManager.INSTANCE.putValue("lives", "4");
        awaitLocal(local, "lives", "4");
        // Both sides are at ver 6 after the last push, so the server's 1 replaces the local 4, and
        // the merge is pushed as version 7.
        SyncManager.INSTANCE.syncKeys(Set.of("lives"), List.of(callback));
        awaitLocal(local, "lives", "1");

        // an older server version: the local value wins and is pushed
        setOnServer(players, player, "ver", "2", "lives", "0");
        SyncManager.INSTANCE.putValue("lives", "9");
        awaitLocal(local, "lives", "9");
        SyncManager.INSTANCE.syncKeys(Set.of("lives"), List.of(callback));
        // The local 7 beats the server's 2, so the local 9 goes up with version 7 + 1 = 8.
        assertEquals("9", server(players, player).get("lives"));
        assertEquals("one past the local 7 the tie pushed", "8", server(players, player).get("ver"));

        // a refused push (a wrong token) is pushed at the next sync
        setOnServer(players, player, "ver", "3");
        SyncManager.INSTANCE.putValue("lives", "2");
        // The test waits on the flag rather than the value so the edit is marked as unpushed
        // before the refused sync.
        awaitLocal(local, "has_unsynced_data", "true");
        // The server refuses this token, so this sync's push fails; restoring the token before the
        // next sync lets that sync push the pending 2.
        GamePrefs.INSTANCE.setString(AccountKeys.playerTokenKey(), "refused");
        SyncManager.INSTANCE.syncKeys(Set.of("lives"), List.of(callback));
        GamePrefs.INSTANCE.setString(AccountKeys.playerTokenKey(), player.getToken());
        SyncManager.INSTANCE.syncKeys(Set.of("lives"), List.of(callback));
        assertEquals("2", server(players, player).get("lives"));
    }

    private static void setOnServer(PlayerService players, SignUpResponseTO player, String... keysAndValues) {
        Map<String, String> values = new HashMap<>();
        // keysAndValues must hold key and value pairs; an odd length throws
        // ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        players.setProperties(player.getPlayerId(), values, player.getToken()).blockingFirst();
    }

    private static Map<String, String> server(PlayerService players, SignUpResponseTO player) {
        // Fetched fresh on every call, so each assert sees the server as the latest sync left it.
        return new TreeMap<>(players.getAllProperties(player.getPlayerId()).blockingFirst());
    }

    /** putValue writes in the background. */
    private static void awaitLocal(KeyValueStore local, String key, String value) throws InterruptedException {
        // Checks at most 100 times, 20 ms apart (about two seconds), before the assert reports the
        // key's last value.
        for (int i = 0; i < 100 && !value.equals(local.getString(key)); i++) {
            Thread.sleep(20);
        }
        assertEquals(key, value, local.getString(key));
    }
}
