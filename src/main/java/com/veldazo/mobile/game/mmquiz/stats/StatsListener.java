/*
 * Sums each stat's increments into preferences keyed by the stat name, then posts the new total.
 */
package com.veldazo.mobile.game.mmquiz.stats;

import com.squareup.otto.Subscribe;
import com.badlogic.gdx.Preferences;
import com.veldazo.mobile.game.mmquiz.assets.EventBus;

public enum StatsListener {
    INSTANCE;
    public Preferences prefs;

    @Subscribe
    public final void onStatsEvent(StatOccurrenceEvent event) {
        // A stored total of 3 plus an amount of 1 gives 4, which is saved, flushed and posted.
        float total = prefs.getFloat(event.statName.name(), 0f);
        total += event.amount;
        prefs.putFloat(event.statName.name(), total);
        prefs.flush();
        EventBus.post(new StatChangedEvent(event.statName, total));
    }
}
