/*
 * Drives the waiting screen and its player strip inside a running game, which GameScreens.start()
 * boots once for the class after a system property is set; that property is cleared afterwards.
 * The first test waits for a fresh pending room and shows a WaitingScreen on it. It lets several
 * polls pass, joins one more player through RoomService, and then waits until the screen's private
 * addedPlayerIds set, read by reflection, holds that player. The other two tests build a
 * YouArePlayingWithView through GameScreens.read. They check how it takes players handed in from
 * another thread and an accomplishment type it cannot show.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting;

import com.badlogic.gdx.graphics.Color;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.room.RoomService;
import com.garbevik.multiplayer.to.RoomTO;
import com.garbevik.multiplayer.to.players.accomplishment.AccomplishmentTO;
import com.squareup.moshi.Moshi;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.data.PlayerInfo;
import com.veldazo.mobile.game.mmquiz.model.RoomSlot;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import com.veldazo.mobile.game.mmquiz.screens.waiting.elements.YouArePlayingWithView;
import com.veldazo.mobile.game.mmquiz.widgets.FlowGroup;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import static com.veldazo.mobile.game.mmquiz.GameScreens.until;
import static org.junit.Assert.assertEquals;

/** The waiting room: its poll of the room's players and the strip of players it shows. */
public class WaitingScreenTest {
    @BeforeClass
    public static void startGame() throws Exception {
        // rooms wait the stand-in's default 20 s, also when a test before this one started it with a shorter wait
        System.setProperty("quiz.standin.roomWait", "20000");
        // Started once for the whole class, so every test below runs against this same game and
        // the screen it last showed.
        GameScreens.start();
    }

    @AfterClass
    public static void restoreSettings() {
        // clearProperty leaves the key unset, so a later class sees no value at all rather than
        // this 20000.
        System.clearProperty("quiz.standin.roomWait");
    }

    /** The same players returned poll after poll count once, so a player who joins later is still fetched. */
    @Test
    public void aPlayerJoiningAfterSeveralPollsIsFetched() throws Exception {
        RoomService rooms = GenericServiceFactory.getInstance(RoomService.class);
        // until polls the condition, so no room is looked up before the game's MQTT client reports
        // itself connected.
        until("MQTT connection", () -> Game.mqtt() != null && Game.mqtt().getClient().isConnected());
        // Only the id of the newest pending room is kept, so the next wait can tell when a
        // different room has become the newest.
        long open = newestPendingRoom(rooms).getRoomId();
        // A one-slot array lets the lambda below store the room it saw, since a lambda cannot
        // assign a local variable.
        RoomTO[] room = new RoomTO[1];
        // Each check reassigns room[0], so once the id differs, room[0] already holds the new
        // room.
        until("a new room", () -> (room[0] = newestPendingRoom(rooms)).getRoomId() != open);
        // The screen is given slot 0 of the new room and an empty list of players already known.
        WaitingScreen screen = GameScreens.show(() -> new WaitingScreen(Game.INSTANCE, new RoomSlot(room[0], 0), Collections.emptyList()));
        try {
            // polls every 1.5 s while the room fills with the few players of its first seconds
            Thread.sleep(6500);
            // System.nanoTime makes the id unique per run, so the contains check cannot match a
            // player left over from an earlier run.
            String late = "PLAYER:waiting-test-" + System.nanoTime();
            // blockingFirst waits for the join to be answered, so the wait below starts after the
            // player is in the room.
            rooms.join(room[0].getRoomId(), late, "en", "DE", null, null).blockingFirst();
            // addedPlayerIds is private, so it is reached by reflection; renaming that field makes
            // getDeclaredField throw NoSuchFieldException.
            Field added = WaitingScreen.class.getDeclaredField("addedPlayerIds");
            added.setAccessible(true);
            until("the late player fetched", () -> {
                try {
                    return ((Set<?>) added.get(screen)).contains(late);
                } catch (IllegalAccessException e) {
                    // The checked exception is wrapped because the condition lambda cannot throw
                    // it.
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            // MainScreen is shown whether the wait passed or failed, so the shared game does not
            // stay on the waiting screen for later tests.
            GameScreens.show(MainScreen::new);
        }
    }

    /** A player handed over off the render thread joins the strip in the render thread's next frame, not on the caller's. */
    @Test
    public void playersFromOtherThreadsJoinTheStripOnTheRenderThread() {
        // The view and its FlowGroup are both obtained through GameScreens.read, the same way the
        // final count is read.
        YouArePlayingWithView view = GameScreens.read(() -> new YouArePlayingWithView(Color.RED));
        FlowGroup strip = GameScreens.read(() -> GameScreens.find(view, FlowGroup.class).get(0));
        // children[0] is the count right after Ann is added on this thread, and children[1] is the
        // count after Bob's add from another thread has returned.
        int[] children = new int[2];
        // As the test's name has it, this block holds the render thread, so no frame can run while
        // it waits on the other thread.
        HeadlessGdx.run(() -> {
            view.addNewPlayerInfo(List.of(new PlayerInfo(null, "Ann", null, false)));
            children[0] = strip.getChildren().size;
            Thread other = new Thread(() -> view.addNewPlayerInfo(List.of(new PlayerInfo(null, "Bob", null, false))));
            other.start();
            try {
                // join makes sure Bob's addNewPlayerInfo has returned before the second count is
                // taken.
                other.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            children[1] = strip.getChildren().size;
        });
        // Equal counts show that Bob's add did not change the strip on the thread that called it.
        assertEquals("while the render thread is busy", children[0], children[1]);
        // A later read sees Bob as one more child than after Ann.
        assertEquals(children[0] + 1, (int) GameScreens.read(() -> strip.getChildren().size));
    }

    /** An accomplishment type the server has and this client lacks shows nothing instead of failing the frame. */
    @Test
    public void anUnknownAccomplishmentShowsNothing() throws Exception {
        // The JSON names an accomplishment type the view has no display for; only parsing it must
        // succeed.
        AccomplishmentTO unknown = new Moshi.Builder().build().adapter(AccomplishmentTO.class)
                .fromJson("{\"accomplishmentType\":\"TOP_1000\",\"details\":{\"country\":\"DE\"}}");
        YouArePlayingWithView view = GameScreens.read(() -> new YouArePlayingWithView(Color.RED));
        HeadlessGdx.run(() -> view.addNewPlayerInfo(List.of(new PlayerInfo(null, "Ann", unknown, false))));
        // Ten act calls of 0.1 s each give the view a full second of frames in which to build its
        // accomplishment row.
        HeadlessGdx.run(() -> {
            for (int frame = 0; frame < 10; frame++) view.act(0.1f);
        });
        // The container is cast to Group to count its children; zero means nothing was added for
        // the unknown type.
        assertEquals(0, (int) GameScreens.read(() -> ((com.badlogic.gdx.scenes.scene2d.Group) view.getAccomplishmentsContainer()).getChildren().size));
    }

    /**
     * Treats the last pending room as the newest; with no pending rooms, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static RoomTO newestPendingRoom(RoomService rooms) {
        List<RoomTO> pending = rooms.currentRooms().blockingFirst().getPendingRooms();
        return pending.get(pending.size() - 1);
    }
}
