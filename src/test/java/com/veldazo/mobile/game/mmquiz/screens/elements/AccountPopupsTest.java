/*
 * Exercises the account flows from start to end against the server reached through
 * GenericServiceFactory. These are signing up from the forced sign-up popup, with Facebook or with
 * e-mail, linking Facebook from the settings, and changing or setting the password. Each test
 * first turns the device's player into a guest, drives the popups with the GameScreens helpers,
 * and then checks both the GamePrefs flags and what PlayerService now answers. The game starts
 * once per class, so the tests share its state; the After hook resets the Facebook connection and
 * the platform's Facebook user between them.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements;

import static com.veldazo.mobile.game.mmquiz.GameScreens.find;
import static com.veldazo.mobile.game.mmquiz.GameScreens.named;
import static com.veldazo.mobile.game.mmquiz.GameScreens.popup;
import static com.veldazo.mobile.game.mmquiz.GameScreens.read;
import static com.veldazo.mobile.game.mmquiz.GameScreens.tap;
import static com.veldazo.mobile.game.mmquiz.GameScreens.texts;
import static com.veldazo.mobile.game.mmquiz.GameScreens.type;
import static com.veldazo.mobile.game.mmquiz.GameScreens.untilNoPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.garbevik.facebook.model.StringPair;
import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.players.PlayerService;
import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.model.ScreenChangeEvent;
import com.veldazo.mobile.game.mmquiz.model.SpriteSpec;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import com.veldazo.mobile.game.mmquiz.screens.profile.ProfileScreen;
import java.util.List;
import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import retrofit2.HttpException;
import standin.HeadlessPlatform;

/** Signing up with e-mail or Facebook, linking Facebook and changing the password, through the popups where the game opens them, against the server stand-in. */
public class AccountPopupsTest {
    /**
     * Collects events of these two types posted during each test; the link test waits for a
     * ScreenChangeEvent and requires that no SpriteSpec was posted.
     */
    @Rule
    public final GameScreens.Posted bus = new GameScreens.Posted(ScreenChangeEvent.class, SpriteSpec.class);
    private static final GamePrefs PREFS = GamePrefs.INSTANCE;
    /**
     * Flag the home screen turns true once it has re-submitted the local scores after a sign-in;
     * the e-mail test clears it and then waits for it.
     */
    private static final String SCORES_SUBMITTED = KeyValueStore.Key.HAS_SUBMIT_SCORES_AFTER_LOG_IN.name();
    /**
     * Calls the server directly, both to set up accounts and to check what the popups did.
     */
    private final PlayerService players = GenericServiceFactory.getInstance(PlayerService.class);

    @BeforeClass
    public static void startGame() throws Exception {
        // Started once for the whole class; each test resets only the flags it depends on.
        GameScreens.start();
    }

    @After
    public void signOutOfFacebook() {
        // Undone after every test, so the next one that shows the home screen gets the forced
        // Facebook popup only if it asks for it.
        PREFS.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false);
        ((HeadlessPlatform) Game.platform()).setFacebookUser(null);
    }

    @Test
    public void aFacebookUserWhoIsNotSignedUpSignsUpWithFacebookFromTheForcedSignUpPopupAsTheDevicesPlayer() throws Exception {
        String guest = guest();
        // The platform will answer the sign-in with a Facebook id the server has never seen.
        String facebookId = facebookSignInAnswers(guest);
        // Connected with Facebook but not signed in is the state in which the home screen forces
        // SignUpWithFacebookPopup.
        PREFS.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, true);
        GameScreens.show(MainScreen::new);
        popup(SignUpWithFacebookPopup.class);
        tap(read(() -> named("SignUpwithFacebookPopup-signUpWithFacebookTable")));
        untilNoPopup();
        assertTrue(PREFS.getBoolean(AccountKeys.signedInKey(), false));
        // The server now maps the new Facebook id to the device's existing player, not to a new
        // one.
        assertEquals(guest, players.facebookId2PlayerId(facebookId).blockingFirst().getValue());
    }

    @Test
    public void aPlayerLinksFacebookInTheSettingsToTheDevicesPlayerWhoseTokenStillCounts() throws Exception {
        String guest = guest();
        String facebookId = facebookSignInAnswers(guest);
        GameScreens.show(() -> new ProfileScreen(4));
        tap(read(() -> named("SettingsView-sing_in_with_facebook")));
        // Linking ends with a screen change, so the test waits for that event instead of a fixed
        // time.
        GameScreens.until("the link", () -> bus.events.stream().anyMatch(event -> event instanceof ScreenChangeEvent));
        // No SpriteSpec may have been posted during the link; the collected events serve as the
        // failure message.
        assertTrue(bus.events.toString(), bus.events.stream().noneMatch(event -> event instanceof SpriteSpec));
        assertEquals(guest, players.facebookId2PlayerId(facebookId).blockingFirst().getValue());
        // The token stored before the link still changes the password, so linking left it valid;
        // blockingFirst throws if the server refuses.
        players.changePasswordWithToken(guest, "secret3", "secret3", PREFS.getString(AccountKeys.playerToken())).blockingFirst();
    }

    @Test
    public void aFacebookUserWhoIsNotSignedUpSignsUpWithEmailFromTheForcedSignUpPopup() throws Exception {
        String guest = guest();
        PREFS.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, true);
        // Cleared so that the final wait can pass only if the sign-in makes the home screen submit
        // the scores again.
        PREFS.putBoolean(SCORES_SUBMITTED, false);
        GameScreens.show(MainScreen::new);
        SignUpWithFacebookPopup forced = popup(SignUpWithFacebookPopup.class);
        // Platform calls are logged here, so the test can check what the terms label opened.
        List<String> log = GameScreens.platformLog();
        // The label is matched by its exact text, leading space included; get() throws if no label
        // matches.
        tap(read(() -> find(forced, Label.class).stream().filter(label -> label.textEquals(" terms and conditions")).findFirst().get()));
        assertTrue(log.toString(), log.contains("platform: open http://apps.example/terms"));
        tap(read(() -> named("SignUpWithFacebookPopup-signUpWithEmailTable")));
        SignUpWithEmailPopup popup = popup(SignUpWithEmailPopup.class);
        List<TextField> fields = read(() -> find(popup, TextField.class));
        // The empty text is the message line, which carries the validation texts later.
        assertEquals(List.of("Sign up with email", "", "Sign up", "Forgot your password?"), read(() -> texts(popup)));
        assertEquals(List.of("E-mail", "Password"), List.of(fields.get(0).getMessageText(), fields.get(1).getMessageText()));
        // Built from the guest's id, so every run signs up with an address the server has not
        // seen.
        String email = "ann-" + guest.toLowerCase() + "@mail.example";

        type(fields.get(0), email);
        // A submit with only the e-mail must ask for the password and sign nothing in.
        tap(child(popup, "SignUpWithEmailPopup-submit"));
        assertTrue(read(() -> texts(popup)).contains("Type password"));
        assertFalse(PREFS.getBoolean(AccountKeys.signedInKey(), false));

        type(fields.get(1), "secret1");
        tap(child(popup, "SignUpWithEmailPopup-submit"));
        untilNoPopup();
        // With both fields filled the popup closes and the device is signed in with a password,
        // still as the same player.
        assertTrue(PREFS.getBoolean(AccountKeys.signedInKey(), false));
        assertTrue(PREFS.getBoolean(AccountKeys.hasPassword(), false));
        assertEquals(guest, PREFS.getString(AccountKeys.playerId()));
        // The scores are re-submitted after the popup has closed, so the flag is polled.
        GameScreens.until("the home screen re-submits the local scores on the sign-in", () -> PREFS.getBoolean(SCORES_SUBMITTED, false));
        // the server keeps the e-mail and password on the device's account
        assertEquals(guest, signIn(email, "secret1"));
        // A wrong password must come back as a 401, so the server is checking the password and not
        // accepting any.
        assertRefused(email, "secret2");
    }

    @Test
    public void aPlayerChangesThePasswordInTheSettingsAfterLeavingTheNewOneEmptyAndMistypingTheOldOne() throws Exception {
        String guest = guest();
        String email = "bob-" + guest.toLowerCase() + "@mail.example";
        // The account is created straight on the server with the device's token, so the popup has
        // a real password to change.
        players.signUpWithEmailAndPassword(email, "old-secret", "PL", guest, PREFS.getString(AccountKeys.playerToken())).blockingFirst();
        // With a password marked, the settings offer change_password; the set-password test, where
        // guest() cleared this flag, taps set_password instead.
        PREFS.putBoolean(AccountKeys.hasPassword(), true);
        PREFS.putString(AccountKeys.password(), "old-secret");
        GameScreens.show(() -> new ProfileScreen(4));
        tap(read(() -> named("SettingsView-change_password")));
        ChangePasswordPopup popup = popup(ChangePasswordPopup.class);
        List<TextField> fields = read(() -> find(popup, TextField.class));
        // After a submit, the second text is where the popup's message is read from.
        assertEquals(List.of("Change password", "Current password", "New password", "Repeat password", "Change"), read(() -> texts(popup)));

        type(fields.get(0), "wrong-secret");
        type(fields.get(2), "new-secret");
        // The old password is wrong and one new-password field is empty, so the popup stops at its
        // own check; the old password still signing in shows that no change reached the server.
        tap(child(popup, "ChangePasswordContainer-init-changeNameContainer"));
        assertEquals("Type new password", read(() -> texts(popup)).get(1));
        assertEquals(guest, signIn(email, "old-secret"));

        type(fields.get(1), "new-secret");
        tap(child(popup, "ChangePasswordContainer-init-changeNameContainer"));
        // Both new fields now match but the old one is wrong, so the refusal comes from the
        // server; its reply arrives later, so it is polled.
        GameScreens.until("the server's refusal", () -> texts(popup).get(1).equals("wrong old password"));
        // setText replaces the whole text of the field, here run through HeadlessGdx.run.
        HeadlessGdx.run(() -> fields.get(0).setText("old-secret"));
        tap(child(popup, "ChangePasswordContainer-init-changeNameContainer"));
        untilNoPopup();
        // the device keeps a hash of the password, not the password
        assertEquals(DigestUtils.sha256Hex("new-secret"), PREFS.getString(AccountKeys.password()));
        assertEquals(guest, signIn(email, "new-secret"));
        // The old password no longer works on the server.
        assertRefused(email, "old-secret");
    }

    @Test
    public void aPlayerWhoseTokenTheServerRefusesSetsThePasswordWithTheOneSetOnAnotherDevice() throws Exception {
        String guest = guest();
        String email = "cid-" + guest.toLowerCase() + "@mail.example";
        // The accepted token, used to create the account and put back in finally.
        String token = PREFS.getString(AccountKeys.playerToken());
        players.signUpWithEmailAndPassword(email, "old-secret", "PL", guest, token).blockingFirst();
        // A token the server refuses, so the popup cannot set the password with the token alone.
        PREFS.putString(AccountKeys.playerToken(), "stale-token");
        try {
            GameScreens.show(() -> new ProfileScreen(4));
            // guest() cleared the password flag, so the settings offer set_password.
            tap(read(() -> named("SettingsView-set_password")));
            ChangePasswordPopup popup = popup(ChangePasswordPopup.class);
            List<TextField> fields = read(() -> find(popup, TextField.class));
            type(fields.get(1), "new-secret");
            // Only the two new-password fields are filled; the old-password field is not asked for
            // yet.
            type(fields.get(2), "new-secret");
            tap(child(popup, "ChangePasswordContainer-init-changeNameContainer"));
            // Once the token is refused, the popup asks for the old password and shows its field;
            // both conditions are polled together.
            GameScreens.until("the old password asked for", () -> texts(popup).get(1).equals("type old password") && fields.get(0).isVisible());
            type(fields.get(0), "old-secret");
            tap(child(popup, "ChangePasswordContainer-init-changeNameContainer"));
            untilNoPopup();
        } finally {
            // Restored in finally, so later tests keep a token the server accepts even when an
            // assertion above fails.
            PREFS.putString(AccountKeys.playerToken(), token);
        }
        // The new password works on the server although the token was stale.
        assertEquals(guest, signIn(email, "new-secret"));
    }

    /** The device's player as its first start leaves it: the server's new player, signed up nowhere. */
    private String guest() throws Exception {
        String player = GameScreens.player();
        // Both flags are cleared, so the popups treat the device's player as never signed up.
        PREFS.putBoolean(AccountKeys.signedInKey(), false);
        PREFS.putBoolean(AccountKeys.hasPassword(), false);
        return player;
    }

    /** Makes the platform's Facebook sign-in answer with a new user, as the SDK does on a phone; gives its Facebook id. */
    private static String facebookSignInAnswers(String player) {
        StringPair user = new StringPair();
        // nanoTime makes the Facebook id new on each call, so the server holds no earlier mapping
        // for it.
        user.first = "fb-" + player + "-" + System.nanoTime();
        user.second = "access-token-" + user.first;
        user.name = "Ann";
        user.label = "http://pictures.example/" + user.first + ".png";
        ((HeadlessPlatform) Game.platform()).setFacebookUser(user);
        return user.first;
    }

    private String signIn(String email, String password) {
        // With a known e-mail and no player or token, the sign-up call returns the existing
        // account's player id when the password matches; a wrong password comes back as an
        // HttpException.
        return players.signUpWithEmailAndPassword(email, password, "PL", null, null).blockingFirst().getPlayerId();
    }

    private void assertRefused(String email, String password) {
        // fail throws an AssertionError, which the HttpException catch does not swallow; a refusal
        // must be exactly 401.
        try {
            signIn(email, password);
            fail("signed in with " + password);
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    private static Actor child(Actor root, String name) {
        // findActor searches the group's descendants by name; the cast throws if root is not a
        // Group.
        return read(() -> ((Group) root).findActor(name));
    }
}
