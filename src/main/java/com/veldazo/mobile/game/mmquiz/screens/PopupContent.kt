package com.veldazo.mobile.game.mmquiz.screens

import io.reactivex.disposables.CompositeDisposable
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.veldazo.mobile.game.mmquiz.assets.Lifecycle

open class PopupContent: Table(), Lifecycle {
    var onShow: (() -> Unit)? = null
    internal var onDismiss: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null

    val callbacks = CompositeDisposable()
    internal var onHide: (() -> Unit)? = null
    /** Runs when the screen closes the popup. */
    var onClose: (() -> Unit)? = null
    /** The sign-up popups' name for onClose. */
    var onClosed: (() -> Unit)?
        get() = onClose
        set(value) { onClose = value }
    /** Subscriptions tied to the popup: fireCallbacks disposes them. */
    val disposables get() = callbacks

    /** Closes the popup as its own buttons do. */
    fun close() = fireCallbacks()

    open fun onReset() {}

    /**
     * Runs callbacks first, then onHide, onShow and onDismiss in that order; unset hooks are
     * skipped.
     */
    open fun fireCallbacks() {
        callbacks.dispose()
        onHide?.invoke()
        onShow?.invoke()
        onDismiss?.invoke()
    }

    var dismissed: Boolean = false

    override fun onPause() {}
    override fun onResume() {}
    override fun onShow() {}
    override fun onHide() {}
    override fun onDispose() {}
}
