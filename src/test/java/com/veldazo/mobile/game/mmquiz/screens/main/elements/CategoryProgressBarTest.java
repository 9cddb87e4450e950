/*
 * Checks what a tap on a CategoryProgressBar posts, and how a SimpleProgressBar fills and draws,
 * inside the headless game. The Posted rule collects RoomSlot and PopupEvent posts into one list.
 * Each tap test first writes a lives count to the sync_prefs store, then builds a bar for a room
 * parsed from JSON, taps it and reads that list. barOnScreen always shows a bare screen first, so
 * the only thing that can pick up the tap's post is the rule. Widget work goes through
 * HeadlessGdx.run.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.garbevik.multiplayer.to.RoomTO;
import com.squareup.moshi.Moshi;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.Assets;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.model.PopupEvent;
import com.veldazo.mobile.game.mmquiz.model.RoomSlot;
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen;
import com.veldazo.mobile.game.mmquiz.screens.elements.SimpleProgressBar;
import com.veldazo.mobile.game.mmquiz.util.UiFactory;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A tap on a room's bar (jobs.md job 1): with lives left it asks to join the room, with none it opens the lives popup. */
public class CategoryProgressBarTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own rule and
     * an empty list, and counts don't carry over between tests.
     */
    @Rule
    public final GameScreens.Posted bus = new GameScreens.Posted(RoomSlot.class, PopupEvent.class);
    /**
     * An alias for the rule's list. An assertion that its size is 1 means exactly one event of the
     * two watched types came out of the tap.
     */
    private final List<Object> posted = bus.events;

    @BeforeClass
    public static void startGame() throws IOException {
        // Runs once for the class. Every test needs Game.INSTANCE and its current screen to exist
        // before it builds a bar.
        GameScreens.start();
    }

    @Test
    public void aTapWithLivesLeftPostsTheJoinRequestForTheRoom() throws IOException {
        RoomTO room = room();
        // Any count above zero should take the join path. The count is stored as a string under
        // "lives", through setLives.
        setLives(3);
        CategoryProgressBar bar = barOnScreen(room);
        // The bar is removed right after the tap, on the game thread, so it doesn't stay on the
        // shared game's stage into the next test.
        GameScreens.tap(bar);
        HeadlessGdx.run(bar::remove);
        assertEquals(1, posted.size());
        RoomSlot request = (RoomSlot) posted.get(0);
        // 7 and 42 are the roomId and playersCount written in the JSON that room() parses.
        assertEquals(7L, request.room.getRoomId());
        // the players count the bar's label shows
        assertEquals(42, request.getLabelValue());
    }

    @Test
    public void aTapWithNoLivesOpensTheLivesPopup() throws IOException {
        RoomTO room = room();
        // With zero lives the same tap must open a popup instead of posting a RoomSlot.
        setLives(0);
        CategoryProgressBar bar = barOnScreen(room);
        GameScreens.tap(bar);
        HeadlessGdx.run(bar::remove);
        assertEquals(1, posted.size());
        PopupEvent popup = (PopupEvent) posted.get(0);
        // Only the content's type and its having a stage are checked, not its text.
        assertTrue(popup.getPopupContent() instanceof LivesPopupNew);
        // Game shows it on the screen shown now
        assertNotNull(popup.getPopupContent().getStage());
    }

    @Test
    public void theFillJumpsToAValueSetWithoutAnimationAndDrawingLeavesTheSharedWhiteAlone() {
        // The whole body runs on the game thread because the two images are built from Assets'
        // atlas region.
        HeadlessGdx.run(() -> {
            SimpleProgressBar bar = new SimpleProgressBar(UiFactory.factory.createAtlasImage(Assets.getInstance().progressBarRegion),
                    UiFactory.factory.createAtlasImage(Assets.getInstance().progressBarRegion), Color.valueOf("3d3d55"));
            bar.setWidth(110);
            // The second argument is the time the fill takes to move, and act(2f) lets that
            // one-second move finish. The next setValue passes 0 for it, so a single 0.02-second
            // frame must already land on the target.
            bar.setValue(0.5f, 1f);
            bar.act(2f);
            bar.setValue(0.8f, 0f);
            bar.act(0.02f);
            // position runs from minX at value 0 to the width 110 at value 1. With minX 10, for
            // example, 0.8 gives 10 + 0.8 × 100 = 90.
            assertEquals(bar.minX + 0.8f * (110 - bar.minX), bar.position, 0.01f);
            // The bar is drawn twice at parent alpha 0.5. If drawing multiplied Color.WHITE's
            // alpha in place, the shared constant would drop below 1. Its alpha is copied before
            // it is reset to 1, so a failing assertion can't leave the constant changed for other
            // tests.
            GameScreens.drawn(bar, 0.5f);
            GameScreens.drawn(bar, 0.5f);
            float white = Color.WHITE.a;
            Color.WHITE.a = 1f;
            assertEquals(1f, white, 0f);
        });
    }

    private static RoomTO room() throws IOException {
        // Only roomId and playersCount are asserted. The nested categoryTO gives the room a full
        // category to build the bar from.
        return new Moshi.Builder().build().adapter(RoomTO.class).fromJson("{\"roomId\":7,\"playersCount\":42,\"categoryTO\":"
                + "{\"id\":2,\"name\":\"Science\",\"languageCode\":\"en\",\"superCategory\":\"SCIENCE\",\"duration\":9000}}");
    }

    /**
     * Public and static, so other tests can set lives too. The value is written as a decimal
     * string and saved on the game thread before any bar reads it.
     */
    public static void setLives(int lives) {
        HeadlessGdx.run(() -> {
            KeyValueStore store = new KeyValueStore("sync_prefs");
            store.putString("lives", String.valueOf(lives));
            store.save();
        });
    }

    /** A bar for the room on the current screen (a bare one if the game shows none), its count animation done. */
    private static CategoryProgressBar barOnScreen(RoomTO room) {
        // A one-element array lets the lambda hand back the bar it builds on the game thread.
        CategoryProgressBar[] bar = new CategoryProgressBar[1];
        HeadlessGdx.run(() -> {
            // a bare screen: a home screen shown would take the join request and open the waiting room
            Game.INSTANCE.setScreen(new AbstractScreen() {
            });
            // The stage of the bare screen just set. Its width gives the bar its full width at y
            // 300.
            Stage stage = Game.getCurrentScreen().stage();
            bar[0] = new CategoryProgressBar(Game.INSTANCE);
            bar[0].setRoom(room);
            // The players count is set from the room, so the label reaches the 42 the join request
            // later reports.
            bar[0].setPlayersCount(room.getPlayersCount());
            bar[0].setBounds(0, 300, stage.getWidth(), 80);
            stage.addActor(bar[0]);
            // Advances the bar's actions by 1.5 seconds, so the label holds its final number
            // before any tap.
            bar[0].act(1.5f);
        });
        return bar[0];
    }
}
