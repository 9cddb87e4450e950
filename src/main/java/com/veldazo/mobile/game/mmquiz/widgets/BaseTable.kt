/*
 * A scene2d table with empty Lifecycle hooks, so subclasses override only the ones they use. add()
 * without an actor returns a Cell typed for Actor, so Kotlin callers need no cast.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle

/** A table that takes part in its screen's lifecycle; subclasses override the hooks they need. */
open class BaseTable : Table(), Lifecycle {
    override fun onShow() {}
    override fun onHide() {}
    override fun onPause() {}
    override fun onResume() {}
    override fun onDispose() {}

    /** An empty cell, typed so that setActor can infer the actor's type (Table gives a raw Cell). */
    @Suppress("UNCHECKED_CAST")
    override fun add(): Cell<Actor> = super.add() as Cell<Actor>
}
