/*
 * An RxJava consumer that ignores every non-null item it receives.
 */
package com.veldazo.mobile.game.mmquiz

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Any> {

    override fun accept(value: Any) {
    }
}
