/*
 * Calls the player, room and leaderboard REST clients end to end against SharedStandIn. One
 * player, registered for "DE" before all tests, is shared by them, so a test may see state that
 * others wrote for that id. Each call blocks for its first item, except in the error test, which
 * subscribes so that the failure arrives at the error consumer.
 */
package com.garbevik.multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garbevik.multiplayer.leaderboards.LeaderboardsService;
import com.garbevik.multiplayer.players.PlayerService;
import com.garbevik.multiplayer.room.RoomService;
import com.garbevik.multiplayer.to.QuestionTO;
import com.garbevik.multiplayer.to.RoomTO;
import com.garbevik.multiplayer.to.leaderboards.LeaderboardPlayerTO;
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import retrofit2.adapter.rxjava2.HttpException;
import standin.server.SharedStandIn;

/** The REST services, built by GenericServiceFactory, against the game server stand-in. */
public class ServicesTest {

    /**
     * Holds the player id and the token from getNewPlayerId; setProperties needs the token.
     */
    private static SignUpResponseTO player;

    @BeforeClass
    public static void startServer() throws Exception {
        SharedStandIn.get();
        player = GenericServiceFactory.getInstance(PlayerService.class).getNewPlayerId("DE").blockingFirst();
    }

    @Test
    public void propertiesAreStoredWithoutTheName() {
        PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);
        Map<String, String> properties = new HashMap<>();
        properties.put("GENDER", "FEMALE");
        properties.put("name", "Eve");
        // Besides the server's answer, the test checks that the map passed in lost its "name"
        // entry, so the client call changes its argument.
        assertTrue(players.setProperties(player.getPlayerId(), properties, player.getToken()).blockingFirst());
        assertFalse(properties.containsKey("name"));
        assertEquals("FEMALE", players.getProperties(player.getPlayerId(), "GENDER").blockingFirst().get("GENDER"));
    }

    @Test
    public void joinedRoomServesItsQuestions() {
        RoomService rooms = GenericServiceFactory.getInstance(RoomService.class);
        List<RoomTO> pending = rooms.currentRooms().blockingFirst().getPendingRooms();
        // Takes the last pending room, so the server must list at least one.
        RoomTO room = pending.get(pending.size() - 1);
        // join answers with the room joined, which must equal the listed one.
        assertEquals(room, rooms.join(room.getRoomId(), player.getPlayerId(), "en", "DE", null, null).blockingFirst());
        List<QuestionTO> questions = rooms.getRoomQuestions(room.getRoomId(), "en", "DE").blockingFirst();
        assertEquals(10, questions.size());
        assertNotNull(questions.get(0).getCorrectAnswer());
    }

    @Test
    public void failedCallReachesTheErrorPath() throws Exception {
        BlockingQueue<Throwable> errors = new ArrayBlockingQueue<>(1);
        // Subscribing instead of blocking sends the failure to the error consumer, which must
        // receive an HttpException with code 404 for a room id that does not exist.
        GenericServiceFactory.getInstance(RoomService.class).join(987654L, player.getPlayerId(), "en", "DE", null, null)
                .subscribe(joined -> { }, errors::add);
        // Waits up to 5 s; if nothing arrives, error is null and the next assertion fails with
        // "null" as its message.
        Throwable error = errors.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(error), error instanceof HttpException);
        assertEquals(404, ((HttpException) error).code());
    }

    @Test
    public void leaderboardScoreIsIncrementedAndReadBack() {
        LeaderboardsService leaderboards = GenericServiceFactory.getInstance(LeaderboardsService.class);
        // Increments of 3 and then 2 must add up: the ALLTIME read expects 5.0 for the first row
        // and position 1.
        leaderboards.incrementScore("mmquiz:CORRECT_ANSWERS", "MUSIC", player.getPlayerId(), "DE", 3.0).blockingFirst();
        leaderboards.incrementScore("mmquiz:CORRECT_ANSWERS", "MUSIC", player.getPlayerId(), "DE", 2.0).blockingFirst();
        List<LeaderboardPlayerTO> rows = leaderboards.getScores("mmquiz:CORRECT_ANSWERS", "MUSIC", "ALLTIME", "DE", 0, 10).blockingFirst();
        assertEquals(5.0, rows.get(0).getScore(), 0.0);
        assertEquals(Integer.valueOf(1), rows.get(0).getPosition());
    }
}
