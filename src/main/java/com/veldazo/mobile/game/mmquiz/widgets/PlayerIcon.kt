/*
 * A single-child scene2d container with empty Lifecycle hooks. setIconSize fixes both the size the
 * container reports to layout and its current bounds.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle

/** A fixed-size icon holder (spinner, timer, player avatar) that takes part in its screen's lifecycle. */
open class PlayerIcon<T : Actor> : Container<T>(), Lifecycle {
    /** Fixes the icon to a square of the given side, for layout and for drawing. */
    fun setIconSize(size: Float) {
        // size() fixes the sizes the container reports to layout; setSize sets its bounds at once,
        // before any layout runs.
        size(size)
        setSize(size, size)
    }

    /** Sizes the icon to what its content asks for once the content is in place. */
    fun setupLayout() = pack()

    override fun onShow() {}
    override fun onHide() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onDispose() {}
}
