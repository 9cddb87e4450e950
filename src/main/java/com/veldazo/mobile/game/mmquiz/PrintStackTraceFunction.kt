/*
 * Prints a Throwable's stack trace; any other argument fails the cast.
 */
package com.veldazo.mobile.game.mmquiz

internal object PrintStackTraceFunction: (Any?)->Any{

    override fun invoke(value: Any?): Any {
        (value as Throwable).printStackTrace()
        return Unit
    }
}
