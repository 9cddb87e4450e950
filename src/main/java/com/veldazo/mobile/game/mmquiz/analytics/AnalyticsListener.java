/*
 * Turns event-bus events into analytics calls on the shared INSTANCE. The tracker field must be
 * set before any event arrives. The overload each handler receives is picked by its parameter
 * type.
 */
package com.veldazo.mobile.game.mmquiz.analytics;

import com.veldazo.mobile.game.mmquiz.Game;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.assets.Tracker2;
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord;
import com.veldazo.mobile.game.mmquiz.model.Profile;
import com.veldazo.mobile.game.mmquiz.model.PurchaseWrapper;
import com.veldazo.mobile.game.mmquiz.model.ScreenWrapper;
import com.garbevik.multiplayer.to.AnswerVariant;

public enum AnalyticsListener {
    INSTANCE;
    public Tracker2 tracker;

    @com.squareup.otto.Subscribe
    public final void onQuestionAnswered(AnswerRecord answerRecord) {
        // The label is the time taken as text; the value is 1 for a correct answer and 0 for any
        // other variant.
        tracker.trackEventWithValue("Question", "Answer", String.valueOf(answerRecord.timeTaken), answerRecord.answer == AnswerVariant.CORRECT ? 1l : 0l);
    }

    @com.squareup.otto.Subscribe
    public final void onPurchaseEvent(PurchaseWrapper purchase) {
        // Only purchases with a positive cost are sent, and each one is sent both as an event and
        // as a purchase.
        if (purchase.purchase.getPurchaseCost() > 0) {
            tracker.trackEvent("Purchase", "Purchase", purchase.purchase.getIdentifier());
            tracker.trackPurchase(purchase.purchase);
        }
    }

    @com.squareup.otto.Subscribe
    public final void onHintUsed(ScreenWrapper hint) {
        tracker.trackEvent("Hint", "Use", hint.powerUp.name());
    }

    /** Tracks how many players the player beat, through the platform's tracker (the headless start sets no listener tracker). */
    public static void trackPlayersBeaten(int playersBeaten) {
        Game.INSTANCE.analytics().trackEventWithValue("Game", "PlayersBeaten", String.valueOf(playersBeaten), (long) playersBeaten);
    }

    @com.squareup.otto.Subscribe
    public final void onApplicationEnd(Profile shutdownEvent) {
        EventBus.unregister(this);
    }
}
