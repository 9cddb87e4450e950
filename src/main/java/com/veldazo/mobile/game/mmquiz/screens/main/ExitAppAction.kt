/*
 * Ends the whole JVM process with exit status zero when invoked.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

internal object ExitAppAction : () -> Unit  {
    override fun invoke() {
        System.exit(0)
    }
}
