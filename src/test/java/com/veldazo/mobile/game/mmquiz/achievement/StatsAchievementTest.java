/*
 * Drives an achievement only through the event bus. Stat events posted on the bus update a
 * CorrectAnswerAchievement that needs 3 correct answers and pays 5 coins. A listener records each
 * unlock event and reads the coin total whenever a Notification2 is posted. The Host rule gives
 * CoinsStore fresh preferences, but the test still reads the starting coins rather than assume
 * zero.
 */
package com.veldazo.mobile.game.mmquiz.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.squareup.otto.Subscribe;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import com.veldazo.mobile.game.mmquiz.achievement.types.CorrectAnswerAchievement;
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.Translations;
import com.veldazo.mobile.game.mmquiz.model.Notification2;
import com.veldazo.mobile.game.mmquiz.stats.StatChangedEvent;
import com.veldazo.mobile.game.mmquiz.stats.StatName;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;

public class StatsAchievementTest {

    @Rule
    public HeadlessGdx.Host host = new HeadlessGdx.Host();

    @Test
    public void statEventsOnTheBusUnlockTheAchievementOnceWithItsReward() {
        Translations.getInstance().setLanguage("en");
        // As the assertions use them, 3 is the target and 5 the reward; the other two arguments
        // are not checked here.
        CorrectAnswerAchievement achievement = new CorrectAnswerAchievement(3f, 5, "Student", "trophy_brown");
        List<Achievement> unlocked = new ArrayList<>();
        List<Integer> coinsShown = new ArrayList<>();
        // Registered twice below, so the counts only hold if the bus delivers each post once.
        Object listener = new Object() {
            @Subscribe
            public void onUnlocked(AchievementHolder holder) {
                unlocked.add(holder.achievement);
            }

            @Subscribe
            public void onCoinsChanged(Notification2 notification) {
                coinsShown.add(CoinsStore.getCoins());
            }
        };
        EventBus.register(listener);
        // a repeated registration is ignored: still one delivery per post
        EventBus.register(listener);
        // The starting balance, so the reward check holds whatever was stored before.
        int coins = CoinsStore.getCoins();

        EventBus.post(new StatChangedEvent(StatName.CORRECT_ANSWER, 1f));
        // A wrong answer leaves the count alone, so after two correct answers the progress is 2 /
        // 3.
        EventBus.post(new StatChangedEvent(StatName.WRONG_ANSWER, 1f));
        EventBus.post(new StatChangedEvent(StatName.CORRECT_ANSWER, 1f));
        assertTrue(unlocked.isEmpty());
        assertEquals(2f / 3f, achievement.getProgress(), 1e-6f);

        EventBus.post(new StatChangedEvent(StatName.CORRECT_ANSWER, 1f));
        // The third correct answer unlocks the achievement; this fourth one, past the target, must
        // neither unlock again nor pay again, so unlocked holds one entry and the coins rose by
        // exactly 5.
        EventBus.post(new StatChangedEvent(StatName.CORRECT_ANSWER, 1f));
        assertEquals(List.of(achievement), unlocked);
        assertEquals(1f, achievement.getProgress(), 0f);
        assertEquals(coins + 5, CoinsStore.getCoins());
        // A single Notification2, heard after the coins were added, because the listener reads the
        // balance at the moment it hears it.
        assertEquals("the coins views hear of the reward", List.of(coins + 5), coinsShown);
        assertEquals("Give 3 correct answers", achievement.getDescription());
    }
}
