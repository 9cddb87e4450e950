/*
 * Ignores any value, null included; subscribeSilently uses it for errors.
 */
package com.veldazo.mobile.game.mmquiz

import io.reactivex.functions.Consumer

internal object NoOpRawConsumer : Consumer<Any?> {

    override fun accept(value: Any?) {
    }
}
