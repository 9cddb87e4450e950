package com.veldazo.mobile.game.mmquiz.stats;

import com.squareup.otto.Subscribe;
import com.badlogic.gdx.m;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;

/**
 * prefs must be assigned before the first stats event.
 */
public enum StatsListener {
    INSTANCE;
    public m prefs;

    @Subscribe
    public final void onStatsEvent(StatOccurrenceEvent event) {
        // A stat with no stored value starts from 0.
        float v = prefs.b(event.statName.name(), 0f);
        v += event.amount;
        prefs.a(event.statName.name(), v);
        prefs.c();
        // Listeners get the new running total, not the increment.
        EventBus.post(new StatChangedEvent(event.statName, v));
    }
}
