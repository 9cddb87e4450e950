/*
 * Runs the home screen on the headless backend and checks what it shows and posts: room bars and
 * upcoming tiles from the rooms topic, the reaction to a dropped connection, the start-up popups,
 * the side menu, a life given back and a fetched statistic. The Posted rule collects RoomList,
 * PopupEvent and NotificationEvent posts into the posted list, which first and last search in
 * posting order. The game starts once for the whole class and its preferences outlive each test,
 * so a test restores what it changes. Every wait goes through until, which keeps frames running
 * until its condition holds.
 */
package com.veldazo.mobile.game.mmquiz.screens.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garbevik.multiplayer.to.CurrentRoomsTO;
import com.garbevik.multiplayer.to.RoomTO;
import com.squareup.moshi.Moshi;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.abtest.ABTestManager;
import com.veldazo.mobile.game.mmquiz.abtest.GameSetting;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.billing.PremiumStatus;
import com.veldazo.mobile.game.mmquiz.model.NotificationEvent;
import com.veldazo.mobile.game.mmquiz.model.PopupEvent;
import com.veldazo.mobile.game.mmquiz.model.RoomList;
import com.veldazo.mobile.game.mmquiz.screens.elements.LastSupportedVersionWarningPopup;
import com.veldazo.mobile.game.mmquiz.screens.elements.Spinner3;
import com.veldazo.mobile.game.mmquiz.screens.elements.rate.RatePopup;
import com.veldazo.mobile.game.mmquiz.screens.main.elements.CategoryProgressBar;
import com.veldazo.mobile.game.mmquiz.screens.main.elements.NextCategoryView;
import com.veldazo.mobile.game.mmquiz.screens.shop.GenericPopup;
import com.veldazo.mobile.game.mmquiz.screens.shop.ShopPopup;
import com.veldazo.mobile.game.mmquiz.services.LivesService;
import com.veldazo.mobile.game.mmquiz.widgets.ErrorCodes;
import com.veldazo.mobile.game.mmquiz.widgets.Toast;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import standin.server.SharedStandIn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.veldazo.mobile.game.mmquiz.GameScreens.find;
import static com.veldazo.mobile.game.mmquiz.GameScreens.named;
import static com.veldazo.mobile.game.mmquiz.GameScreens.popup;
import static com.veldazo.mobile.game.mmquiz.GameScreens.read;
import static com.veldazo.mobile.game.mmquiz.GameScreens.show;
import static com.veldazo.mobile.game.mmquiz.GameScreens.tap;
import static com.veldazo.mobile.game.mmquiz.GameScreens.texts;
import static com.veldazo.mobile.game.mmquiz.GameScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's jobs (jobs.md 1-3, 25, 26) with the game running on the headless backend against the stand-in
 * server: the rooms of its rooms topic, the connection, the start-up popups and the side menu.
 */
public class MainScreenTest {
    @Rule
    public final GameScreens.Posted bus = new GameScreens.Posted(RoomList.class, PopupEvent.class, NotificationEvent.class);
    /**
     * The same list the rule fills; tests clear it so that only events posted after a given point
     * count.
     */
    private final List<Object> posted = bus.events;

    @BeforeClass
    public static void startGame() throws IOException {
        GameScreens.start();
    }

    /** The game leaves its home screen, which ends its rooms subscription, so later tests hear none of it. */
    @AfterClass
    public static void leaveTheHomeScreen() {
        HeadlessGdx.run(() -> Game.INSTANCE.setScreen(null));
    }

    /** Signed in with Facebook but not signed up, the player would be shown the (not dismissable) sign-up popup first. */
    @Before
    public void notSignedInWithFacebook() {
        HeadlessGdx.run(() -> GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK.name(), false));
    }

    @Test
    public void theTopicsRoomsShowAsBarsWithCategoryAndPlayersAndTheUpcomingRoomsAsTiles() {
        show(MainScreen::new);
        // The tile count is checked against the first RoomList the rule caught.
        until("3 room bars", () -> find(CategoryProgressBar.class).size() == 3);
        RoomList first = first(RoomList.class);
        assertEquals(first.getCurrentRooms().getNextRooms().size(), (int) read(() -> find(NextCategoryView.class).size()));

        // The rooms stop coming, so the bars settle on the last update.
        HeadlessGdx.run(() -> Game.mqttClient().unsubscribeAll());
        // Half a second lets any update already in flight arrive before the last one is taken.
        waitFor(500);
        List<RoomTO> rooms = last(RoomList.class).getCurrentRooms().getPendingRooms();
        until("the bars show the last update's rooms and players", () -> {
            List<List<String>> shown = new ArrayList<>();
            for (CategoryProgressBar bar : find(CategoryProgressBar.class)) shown.add(texts(bar));
            // Each bar's texts must equal the category name and the player count as a pair, so a
            // bar with the right name but an old count does not match.
            for (RoomTO room : rooms) {
                if (!shown.contains(List.of(room.getCategoryTO().getName(), String.valueOf(room.getPlayersCount())))) return false;
            }
            return true;
        });
    }

    @Test
    public void aLostConnectionShowsItsNotificationAndASpinnerUntilTheGameReconnects() {
        long shown = System.currentTimeMillis();
        show(MainScreen::new);
        until("3 room bars", () -> find(CategoryProgressBar.class).size() == 3);
        // 5 s after showing, the screen checks the connection and, were it down, reconnects at once: the drop comes later
        waitFor(6000 - (System.currentTimeMillis() - shown));
        HeadlessGdx.run(() -> {
            try {
                // A real disconnect, so that isConnected at the end can only be true after a
                // reconnect.
                Game.mqttClient().getClient().disconnect().waitForCompletion();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // what the MQTT client hears when the connection drops
            Game.mqttClient().listener.onConnectionLost();
        });
        until("the notification", () -> texts(Game.getCurrentScreen().stage().getRoot()).contains("No internet connection"));
        assertEquals(ErrorCodes.ErrorCode.NO_INTERNET_CONNECTION, last(NotificationEvent.class).getNotificationType());
        // the spinner shows only until the game reconnects, and the toast may come before or after it: watched together
        boolean[] seen = new boolean[2];
        until("the notification's toast and a spinner instead of the rooms", () -> {
            seen[0] |= find(Toast.class).stream().anyMatch(toast -> texts(toast).contains("No internet connection"));
            seen[1] |= find(Spinner3.class).size() == 1 && find(CategoryProgressBar.class).isEmpty();
            return seen[0] && seen[1];
        });

        // the spinner draws its ring twice and its ten dots
        HeadlessGdx.run(() -> assertEquals(12, GameScreens.drawn(new Spinner3(), 1f).size()));
        // Clearing here makes the RoomList check below count only rooms posted after the drop.
        posted.clear();
        // the game tries again 5 s after the drop
        until("the rooms again", () -> find(Spinner3.class).isEmpty() && last(RoomList.class) != null
                && find(CategoryProgressBar.class).size() == 3);
        // Checks the client itself, not only the rooms on screen.
        assertTrue(Game.mqttClient().getClient().isConnected());
    }

    @Test
    public void aCrashLastTimeIsOwnedUpToOnceWithAWayToWriteToUs() {
        List<String> platformLog = GameScreens.platformLog();
        HeadlessGdx.run(() -> {
            Preferences prefs = Gdx.app.getPreferences("prefs");
            // Sets the flag the screen reads as a crash in the last run, flushed so the screen
            // finds it.
            prefs.putBoolean(AccountKeys.uncaughtExceptionKey(), true);
            prefs.flush();
        });
        show(MainScreen::new);
        GenericPopup popup = popup(GenericPopup.class);
        assertEquals(List.of("Something went wrong", "Please try again. If the problem stays, write to us.", "Write to us"),
                read(() -> texts(popup)));
        // The flag is cleared once the popup is shown, which keeps the popup to one showing.
        assertFalse(read(() -> Gdx.app.getPreferences("prefs").getBoolean(AccountKeys.uncaughtExceptionKey())));

        // The actor named GenericPopup inside the popup is its button; the tap must reach the
        // platform layer as an e-mail request.
        tap(read(() -> popup.findActor("GenericPopup")));
        assertTrue(platformLog.toString(), platformLog.contains("platform: e-mail to support@mail.example: Quiz'em all problem"));
    }

    @Test
    public void withNoPlayerIdTwoSecondsAfterShowingThePlayerIsToldTheGameNeedsTheInternet() {
        String playerId = read(() -> GamePrefs.INSTANCE.getString(AccountKeys.playerIdKey()));
        // An empty player id; the id read before is put back in finally so later tests keep their
        // player.
        HeadlessGdx.run(() -> GamePrefs.INSTANCE.putString(AccountKeys.playerIdKey(), ""));
        try {
            long shown = System.currentTimeMillis();
            show(MainScreen::new);
            GenericPopup popup = popup(GenericPopup.class);
            // The popup must not come sooner than two seconds after showing.
            assertTrue(System.currentTimeMillis() - shown >= 2000);
            assertEquals(List.of("This game needs an internet connection", "Check your internet connection", "OK"), read(() -> texts(popup)));
        } finally {
            HeadlessGdx.run(() -> GamePrefs.INSTANCE.putString(AccountKeys.playerIdKey(), playerId));
        }
    }

    @Test
    public void theRatePromptComesOnTheFourthSessionOnly() {
        // Each session resets the shown flags, so only the session count decides; sessions 3 and 5
        // around 4 prove the prompt is tied to exactly 4.
        for (int session : new int[]{3, 4, 5}) {
            HeadlessGdx.run(() -> {
                KeyValueStore sessions = new KeyValueStore("sessions");
                sessions.put("session_count", session);
                sessions.save();
                GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.WAS_RATE_POPUP_SHOWN.name(), false);
                // facebookPopupShownKey is reset too, so every session starts from the same popup
                // state.
                Gdx.app.getPreferences("prefs").putBoolean(AccountKeys.facebookPopupShownKey(), false).flush();
            });
            posted.clear();
            show(MainScreen::new);
            if (session == 4) {
                popup(RatePopup.class);
            } else {
                // With no prompt to wait for, 1.5 s of frames pass and then no PopupEvent may
                // carry a RatePopup.
                waitFor(1500);
                for (Object event : posted) assertFalse("session " + session, event instanceof PopupEvent && ((PopupEvent) event).getPopupContent() instanceof RatePopup);
            }
        }
    }

    @Test
    public void aPositiveLastSupportedVersionAsksForAnUpdateThatCannotBeDismissed() {
        // The callback is called directly with a built response: "0" must post nothing, while "5"
        // posts a popup that cannot be dismissed and marks the check as done.
        new LastSupportedVersionCallback().onResponse(null, versionResponse("0"));
        assertNull(last(PopupEvent.class));
        new LastSupportedVersionCallback().onResponse(null, versionResponse("5"));
        PopupEvent popup = last(PopupEvent.class);
        assertTrue(popup.getPopupContent() instanceof LastSupportedVersionWarningPopup);
        assertFalse(popup.getDismissible());
        assertTrue(MainScreen.Companion.isLastVersionChecked());
    }

    @Test
    public void theHamburgerOpensTheSideMenuWhoseShopEntryOpensTheShop() {
        show(MainScreen::new);
        tap(read(() -> named("HamburgerIcon")));
        Actor menu = read(() -> named("SideNavigation"));
        until("the side menu slid in", () -> menu.isVisible() && menu.getX() == 0f);
        assertEquals(List.of("Profile", "Leaderboards", "Live stats", "Add a question", "Play with friends", "Shop"), read(() -> texts(menu)));

        tap(read(() -> named("SideNavigation-shop")));
        popup(ShopPopup.class);
    }

    /** The friend-joined push leaves a flag that gives one life back when the home screen shows, once. */
    @Test
    public void aFriendsJoinGivesALifeBackWhenTheHomeScreenShows() {
        // The maximum from the A/B setting; the player is set two lives below it.
        int max = ABTestManager.INSTANCE.<Integer>getValue(GameSetting.LIVES_NO);
        HeadlessGdx.run(() -> {
            PremiumStatus.setPremiumUser(false);
            new KeyValueStore("sync_prefs").putString("lives", String.valueOf(max - 2));
            LivesService.setRenewTime(System.currentTimeMillis());
            GamePrefs.INSTANCE.putString(GamePrefs.PrefKey.FORCE_LIVE_RENEW_FROM_FRIEND.name(), "true");
        });
        show(MainScreen::new);
        HeadlessGdx.run(LivesService::refresh);
        // Example: with a maximum of 5 the player starts with 3, the first showing gives one back
        // for 4, and the second showing leaves 4 because the flag is used up.
        assertEquals(max - 1, LivesService.count());
        show(MainScreen::new);
        HeadlessGdx.run(LivesService::refresh);
        assertEquals("once", max - 1, LivesService.count());
    }

    /** The home screen fetches how many players the player has beaten and tracks it. */
    @Test
    public void thePlayersBeatenAreFetchedAndTracked() throws Exception {
        List<String> platformLog = GameScreens.platformLog();
        // Gives this player the statistic on the server side before the screen fetches it.
        SharedStandIn.setStatistics(GameScreens.player(), Map.of("NUMBER_OF_PLAYERS_BEATEN", 17.0));
        // an earlier fetch is reused for 10 s
        long end = System.currentTimeMillis() + 12000;
        // Shows the screen again every 2 s for up to 12 s, because a fetch made in the last 10 s
        // is reused and may be older than the statistic.
        do {
            show(MainScreen::new);
            waitFor(2000);
        } while (!platformLog.contains("analytics: Game / PlayersBeaten / 17 = 17") && System.currentTimeMillis() < end);
        assertTrue(platformLog.toString(), platformLog.contains("analytics: Game / PlayersBeaten / 17 = 17"));
    }

    @Test
    public void upcomingRoomsComeInAfterAnEmptyFirstBatchAndReplaceASingleShownOne() {
        // Creates and shows the screen and drops the topic subscription in one run on the game
        // thread, so no topic update can slip in between.
        MainScreen screen = read(() -> {
            MainScreen shown = new MainScreen();
            Game.INSTANCE.setScreen(shown);
            // no rooms from the topic: the batches below are the only ones
            Game.mqttClient().unsubscribeAll();
            return shown;
        });
        // First batch: one pending room and no upcoming ones, so one bar and no tile; then
        // upcoming 11 appears, and then 12 must replace it as a new tile rather than be added next
        // to it.
        HeadlessGdx.run(() -> screen.updateRoomsView(rooms("[1]", "[]")));
        until("the room's bar", () -> find(CategoryProgressBar.class).size() == 1);
        HeadlessGdx.run(() -> screen.updateRoomsView(rooms("[1,2]", "[11]")));
        until("the upcoming room", () -> find(NextCategoryView.class).size() == 1);
        NextCategoryView first = read(() -> find(NextCategoryView.class).get(0));
        HeadlessGdx.run(() -> screen.updateRoomsView(rooms("[1,2,3]", "[12]")));
        until("the next upcoming room in its place", () -> find(NextCategoryView.class).size() == 1 && find(NextCategoryView.class).get(0) != first);
    }

    /** Rooms as the topic sends them, by their ids. */
    private static RoomList rooms(String pending, String next) {
        try {
            // The regex turns each bare id followed by a comma or a closing bracket into a room
            // object that uses the id as both room and category id, and puts the delimiter back;
            // "[1,2]" becomes two rooms with ids 1 and 2, and "[]" stays empty.
            String json = ("{\"pendingRooms\":" + pending + ",\"nextRooms\":" + next + "}").replaceAll("(\\d+)([,\\]])", "{\"roomId\":$1,\"playersCount\":3,"
                    + "\"categoryTO\":{\"id\":$1,\"name\":\"Science\",\"languageCode\":\"en\",\"superCategory\":\"SCIENCE\",\"duration\":9000}}$2");
            return new RoomList(new Moshi.Builder().build().adapter(CurrentRoomsTO.class).fromJson(json));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response versionResponse(String body) {
        // A 200 text response whose body is the version string; the request is set only because
        // Response.Builder will not build without one.
        return new Response.Builder().request(new Request.Builder().url("https://updates.example/last_supported_versions_android.txt").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), body)).build();
    }

    /** Runs the screen's frames for the time, for what the screen does after a delay. */
    private static void waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits through until, so frames keep running instead of the thread sleeping.
        until(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    private <T> T first(Class<T> type) {
        // The earliest posted event of the type, or null if none was posted.
        for (Object event : posted) if (type.isInstance(event)) return type.cast(event);
        return null;
    }

    private <T> T last(Class<T> type) {
        // Goes through every event and keeps the latest match; null when there is none, which the
        // version test relies on.
        T found = null;
        for (Object event : posted) if (type.isInstance(event)) found = type.cast(event);
        return found;
    }
}
