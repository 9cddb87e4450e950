/*
 * Checks that StatsCache gives back the very same Observable for a repeated request with the same
 * arguments once the first one has produced a value.
 */
package com.veldazo.mobile.game.mmquiz.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import io.reactivex.Observable;
import org.junit.Test;
import standin.server.SharedStandIn;

public class StatsCacheTest {

    @Test
    public void statsFetchedOnceAreSharedForThirtySeconds() throws Exception {
        SharedStandIn.get();
        Observable<?> stats = StatsCache.INSTANCE.getStats(1L, 0);
        assertNotNull(stats.blockingFirst());
        // assertSame checks identity, so two equal but separate Observables would fail here.
        assertSame(stats, StatsCache.INSTANCE.getStats(1L, 0));
    }
}
