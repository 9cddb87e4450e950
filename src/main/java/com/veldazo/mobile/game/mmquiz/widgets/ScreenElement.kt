/*
 * A scene2d Stack with empty Lifecycle hooks for subclasses; all layout comes from Stack.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle

/** A screen part whose children fill it, layered in the order they are added, and that takes part in the lifecycle. */
open class ScreenElement : Stack(), Lifecycle {
    override fun onShow() {}
    override fun onHide() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onDispose() {}
}
