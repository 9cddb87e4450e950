package com.veldazo.mobile.game.mmquiz.screens.main

import io.reactivex.functions.Action

/**
 * RxJava action whose run step does nothing when called.
 */
internal object NoOpAction : Action {
    override fun run() {
    }
}
