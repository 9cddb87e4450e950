/*
 * Fetches a live count from the live stats service, which it looks up again on every fetch(), and
 * passes objectType through unchanged.
 */
package com.veldazo.mobile.game.mmquiz.screens.livestats

import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.livestats.LiveStatsService
import com.veldazo.mobile.game.mmquiz.screens.livestats.elements.StatsProvider

/** How many live objects of a type (players or rooms, optionally of one country, winners) there are now. */
class LiveObjectStatsProviderImpl(private val objectType: String) : StatsProvider {
    override fun fetch() = GenericServiceFactory.getInstance(LiveStatsService::class.java).getLiveObjects(objectType)
}
