/*
 * Opens the player's own profile from the home screen's avatar and walks its tabs against data the
 * server holds. First the player is renamed and set to level 7, and statistics are stored for the
 * player and for a second player signed up through Facebook. Then the game restarts on a platform
 * proxy that reports that second player as the only Facebook friend. The tabs are tapped by index:
 * 4 settings, then 1 friends, 2 achievements and 3 super player, each waited on with
 * GameScreens.until. The finally block puts back the platform, the purchase system and sound,
 * which every later test shares.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.garbevik.facebook.model.StringPair;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.players.PlayerService;
import com.garbevik.multiplayer.to.players.registration.SignUpResponseTO;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.MessagingService;
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer;
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem;
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog;
import com.veldazo.mobile.game.mmquiz.screens.elements.Tab;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.achievements.AchievementRow;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.friends.FriendRow;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.overview.CategoryStatistics;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.overview.PlayerOverviewView;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.settings.ToggleSwitchView;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.superplayer.SuperPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import standin.HeadlessPlatform;
import standin.server.SharedStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The own profile as the home screen's user bar opens it, tab by tab, with players the server stand-in knows. */
public class ProfileScreenTest {
    /**
     * A server client from the shared factory, used only to seed server data before the game reads
     * it.
     */
    private final PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);

    /**
     * Flattens the texts of every actor of the given type on the current screen into one list.
     * Callers run it on the game thread, through HeadlessGdx.run or a wait condition.
     */
    private static List<String> texts(Class<? extends Actor> type) {
        List<String> texts = new ArrayList<>();
        for (Actor actor : GameScreens.find(type)) texts.addAll(GameScreens.texts(actor));
        return texts;
    }

    private static void tab(int index) {
        // The index counts Tab actors in the order find returns them, so the indexes follow the
        // tab bar's order.
        GameScreens.tap(GameScreens.read(() -> GameScreens.find(Tab.class).get(index)));
    }

    /** The headless platform, signed in to Facebook with one friend. */
    @SuppressWarnings("unchecked")
    private static MessagingService platformWithFriend(StringPair friend) {
        // Every call not named in the list is forwarded to this platform, so HeadlessPlatform must
        // implement MessagingService for method.invoke to work.
        HeadlessPlatform platform = new HeadlessPlatform();
        return (MessagingService) Proxy.newProxyInstance(MessagingService.class.getClassLoader(), new Class<?>[]{MessagingService.class},
                (proxy, method, args) -> {
                    // fetchPairs and loadFacebookFriends never reach the platform. They call their
                    // first argument, a Kotlin callback, at once with a one-element list, and
                    // return Unit.
                    if (!List.of("fetchPairs", "loadFacebookFriends").contains(method.getName())) return method.invoke(platform, args);
                    ((Function1<List<StringPair>, Unit>) args[0]).invoke(List.of(friend));
                    return Unit.INSTANCE;
                });
    }

    @Test
    public void everyTabShowsThePlayersDataAndTheSettingsReachTheirReaders() throws Exception {
        GameScreens.start();
        String me = GameScreens.player();
        players.changeName(me, "Alice").blockingFirst();
        // The level is written with the player's own token from GamePrefs, and the overview later
        // expects it as "7".
        players.setProperty(me, "LEVEL", "7", GamePrefs.INSTANCE.getString(AccountKeys.playerTokenKey())).blockingFirst();
        // The overview shows the values 12, 3, 80 and 40. The science rate is 7 correct of 20
        // answered, which is 35 percent, and that is the "35" checked later.
        SharedStandIn.setStatistics(me, Map.of("TOTAL_GAMES_PLAYED", 12.0, "FIRST_PLACES_TAKEN", 3.0, "TOTAL_CORRECT_ANSWERS", 80.0,
                "NUMBER_OF_PLAYERS_BEATEN", 40.0, "TOTAL_ANSWERS_SCIENCE", 20.0, "TOTAL_CORRECT_ANSWERS_SCIENCE", 7.0));
        SignUpResponseTO bobsDevice = players.getNewPlayerId("DE").blockingFirst();
        String bob = players.signUpWithFacebook("fb-bob", "Bob", "DE", bobsDevice.getPlayerId(), bobsDevice.getToken()).blockingFirst().getPlayerId();
        // The friend's science rate is 9 of 10, which is 90 percent, the "90" checked on his
        // profile.
        SharedStandIn.setStatistics(bob, Map.of("TOTAL_ANSWERS_SCIENCE", 10.0, "TOTAL_CORRECT_ANSWERS_SCIENCE", 9.0));
        // Comparison starts off, so the overview must not show the player's 35. The last settings
        // toggle turns it on before the friend's profile is opened.
        GamePrefs.INSTANCE.putBoolean(AccountKeys.getCompareStatsKey(), false);
        GamePrefs.INSTANCE.putBoolean(AccountKeys.soundEnabledKey(), true);
        GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, true);
        StringPair friend = new StringPair();
        friend.first = "fb-bob";
        friend.second = "Bob";
        // The restart must come before MainScreen is shown, so the screens use the proxy platform.
        HeadlessGdx.run(() -> Game.INSTANCE.start(platformWithFriend(friend)));
        try {
            GameScreens.show(MainScreen::new);
            // The avatar is found by its actor name, spelled as it stands.
            GameScreens.tap(GameScreens.read(() -> GameScreens.named("MainScreem-avatarView")));
            GameScreens.until("the overview", () -> Game.INSTANCE.getScreen() instanceof ProfileScreen
                    && texts(PlayerOverviewView.class).containsAll(List.of("Alice", "7", "12", "3", "80", "40")));
            HeadlessGdx.run(() -> assertTrue(texts(Tab.class).containsAll(List.of("Overview", "Friends", "Settings"))));
            HeadlessGdx.run(() -> assertFalse("rates are compared only when the setting is on", texts(CategoryStatistics.class).contains("35")));

            // as a new player sees it, with the Facebook row too
            GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false);
            // The flag is false only around the tap on tab 4. It is true again before the friends
            // tab needs the connected path.
            tab(4);
            GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, true);
            List<ToggleSwitchView> toggles = GameScreens.read(() -> GameScreens.find(ToggleSwitchView.class));
            // The toggles come in the order named in the message, so index 0 is sound and index 4
            // is comparison.
            assertEquals("sound, friend joined, reminder, question check, compare stats", 5, toggles.size());
            GameScreens.tap(toggles.get(0));
            // The tap must change both the live SoundPlayer field and the stored preference.
            assertFalse("SoundPlayer hears of it at once", SoundPlayer.instance.soundEnabled);
            assertFalse(GamePrefs.INSTANCE.getBoolean(AccountKeys.soundEnabledKey(), true));
            // the last toggle lies below the screen's edge until a finger drags the tab up
            HeadlessGdx.run(() -> {
                Stage stage = toggles.get(4).getStage();
                // Screen y grows downward. Dragging from y 600 to 200 in 20 steps of 20 pixels
                // pulls the content 400 pixels up.
                stage.touchDown(HeadlessGdx.WIDTH / 2, 600, 0, 0);
                for (int y = 580; y >= 200; y -= 20) stage.touchDragged(HeadlessGdx.WIDTH / 2, y, 0);
                stage.touchUp(HeadlessGdx.WIDTH / 2, 200, 0, 0);
            });
            // Polls until the toggle's bottom edge is at stage y 0 or above, since the scroll can
            // keep moving after release.
            GameScreens.until("the last toggle on screen", () -> toggles.get(4).localToStageCoordinates(new Vector2()).y >= 0);
            GameScreens.tap(toggles.get(4));
            assertTrue("a tap on the last toggle turns comparison on", GamePrefs.INSTANCE.getBoolean(AccountKeys.getCompareStatsKey(), false));

            tab(1);
            GameScreens.until("the friend", () -> GameScreens.find(FriendRow.class).size() == 1);
            FriendRow row = GameScreens.read(() -> GameScreens.find(FriendRow.class).get(0));
            assertTrue(GameScreens.texts(row).contains("Bob"));
            // A tap on the friend's row opens OtherPlayerProfileScreen as a popup on the current
            // screen.
            GameScreens.tap(row);
            OtherPlayerProfileScreen profile = GameScreens.popup(OtherPlayerProfileScreen.class);
            // With comparison now on, the friend's 90 is shown beside the player's 35.
            GameScreens.until("the friend's profile, his science rate beside the player's", () -> GameScreens.texts(profile).containsAll(List.of("Bob", "90", "35")));

            tab(2);
            // Waits for 15 achievement rows, the whole list.
            GameScreens.until("the achievements", () -> GameScreens.find(AchievementRow.class).size() == 15);
            HeadlessGdx.run(() -> assertTrue(texts(AchievementRow.class).contains("Student")));

            tab(3);
            HeadlessGdx.run(() -> {
                assertTrue(texts(SuperPlayer.class).contains("Super players play without ads and with endless lives"));
                // The buy button is looked up by its name. The result is not used.
                GameScreens.named("SuperPlayer-buy");
            });
        } finally {
            HeadlessGdx.run(() -> {
                // Puts back a plain HeadlessPlatform and reinstalls the purchase system with the
                // store's observer and store, on the game thread.
                Game.INSTANCE.start(new HeadlessPlatform());
                com.badlogic.gdx.pay.PurchaseSystem.install(PurchaseSystem.INSTANCE.getObserver(), StoreCatalog.INSTANCE.getStore(), true);
            });
            GamePrefs.INSTANCE.putBoolean(AccountKeys.soundEnabledKey(), true);
            // Resets the live field as well, since the pref alone doesn't change a SoundPlayer
            // that already read it.
            SoundPlayer.instance.soundEnabled = true;
        }
    }
}
