/*
 * Drives the rate prompt that the home screen shows in a fourth session, twice. A yes leads
 * through RateInGooglePlayPopup to the platform opening the store page; a no leads to the survey,
 * whose tapped answer must reach the event bus as exactly one StatEvent. fourthSession resets the
 * session count and the popup flags before each pass. The test object is subscribed to StatEvent
 * only while the survey answer is tapped.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements.rate;

import static com.veldazo.mobile.game.mmquiz.GameScreens.named;
import static com.veldazo.mobile.game.mmquiz.GameScreens.popup;
import static com.veldazo.mobile.game.mmquiz.GameScreens.read;
import static com.veldazo.mobile.game.mmquiz.GameScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.GameScreens;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.GamePrefs;
import com.veldazo.mobile.game.mmquiz.assets.KeyValueStore;
import com.veldazo.mobile.game.mmquiz.model.StatEvent;
import com.veldazo.mobile.game.mmquiz.screens.main.MainScreen;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

/** The rate prompt of the fourth session: a yes leads to the store page, a no to the survey, whose answer is reported. */
public class RatePopupsTest {
    /**
     * Filled by onStat and read by the test thread; the copy-on-write list lets the two happen
     * without a lock.
     */
    private final List<String> opinions = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onStat(StatEvent event) {
        // Each event becomes one line of key, value and category, so a single assertEquals checks
        // all three.
        opinions.add(event.key + " " + event.value + " " + event.category);
    }

    @Test
    public void aYesOpensTheStorePageAndANoAsksWhy() throws Exception {
        GameScreens.start();
        List<String> platformLog = GameScreens.platformLog();
        // fourthSession returns with RatePopup already open.
        fourthSession();
        tap(read(() -> named("RatePopup-yesButton")));
        popup(RateInGooglePlayPopup.class);
        tap(read(() -> named("RateInGooglePlayPopup-rateButton")));
        GameScreens.untilNoPopup();
        // The platform log must show the store page opened; the log itself is the failure message.
        assertTrue(platformLog.toString(), platformLog.contains("platform: open https://play.google.com/store/apps/details?id=YOUR_APP_ID"));
        // The store popup took the rate popup's place; closed, it leaves the screen's touches to the screen's stage.
        assertFalse(read(() -> ((InputMultiplexer) GameScreens.popupField("multiplexer")).getProcessors()
                .contains((Stage) GameScreens.popupField("popupStage"), true)));

        // WAS_RATE_POPUP_SHOWN is reset again, so the home screen shows RatePopup a second time.
        fourthSession();
        tap(read(() -> named("RatePopup-noButton")));
        popup(RateSurveyPopup.class);
        // Subscribed only around the survey tap and unsubscribed in finally, so a failed tap
        // cannot leave this object on the bus.
        EventBus.register(this);
        try {
            tap(read(() -> named("RateSurveyPopup-answerLabelContainer")));
        } finally {
            EventBus.unregister(this);
        }
        GameScreens.untilNoPopup();
        // Exactly one opinion is reported: the one for the tapped answer, TOO_EASY.
        assertEquals(List.of("RatePopup_no_tellUsWhy opinion TOO_EASY"), opinions);
    }

    /** The home screen of a fourth session whose player has seen neither the rate nor the Facebook popup. */
    private static void fourthSession() {
        HeadlessGdx.run(() -> {
            // The count goes into its own store and is saved, so the home screen reads 4 when it
            // is built.
            KeyValueStore sessions = new KeyValueStore("sessions");
            sessions.put("session_count", 4);
            sessions.save();
            GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.WAS_RATE_POPUP_SHOWN.name(), false);
            GamePrefs.INSTANCE.putBoolean(GamePrefs.PrefKey.IS_CONNECTED_WITH_FACEBOOK, false);
            // This flag lives in the "prefs" preferences rather than in GamePrefs, and is flushed
            // so the reset is written before the home screen reads it.
            Gdx.app.getPreferences("prefs").putBoolean(AccountKeys.facebookPopupShownKey(), false).flush();
        });
        GameScreens.show(MainScreen::new);
        // Waits until RatePopup is the popup on screen.
        popup(RatePopup.class);
    }
}
