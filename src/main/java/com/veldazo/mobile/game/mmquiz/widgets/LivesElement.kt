/*
 * A scene2d row of actors with empty Lifecycle hooks for subclasses to override; it adds no state
 * or layout of its own.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle

/** A counter view (an icon beside its value) that lays its parts out in a row and takes part in the lifecycle. */
open class LivesElement : HorizontalGroup(), Lifecycle {
    override fun onShow() {}
    override fun onHide() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onDispose() {}
}
