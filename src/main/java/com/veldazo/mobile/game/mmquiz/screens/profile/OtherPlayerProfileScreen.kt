/*
 * Fills a popup with one overview view of the player whose id is given, padded below the popup's
 * top and stretched across its full width.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile

import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.profile.elements.overview.PlayerOverviewView

class OtherPlayerProfileScreen(private val playerId: String) : PopupContent() {

    init {
        val playerOverviewTabContent = PlayerOverviewView(playerId)
        // Top padding is 20 layout units multiplied by the screen scale.
        add(playerOverviewTabContent).padTop(ScreenMetrics.layout.unit * ScreenMetrics.scale * 20f).spaceBottom(Dimen.PROFILE_SCREEN_TAB_SPACE.hp).expandX().fillX().row()
    }
}
