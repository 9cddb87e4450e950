/*
 * A shared RxJava Consumer that ignores every value. instance() returns the one instance, created
 * at class load.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import io.reactivex.functions.Consumer;

public final class NoOpConsumer implements Consumer {
    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

    public static Consumer instance() {
        return INSTANCE;
    }

    @Override
    public final void accept(Object param) throws Exception {

    }
}
