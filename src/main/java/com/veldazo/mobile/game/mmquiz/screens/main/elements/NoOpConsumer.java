package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import c.a.c.f_2;

/**
 * A single shared instance that ignores every value it receives.
 */
public final class NoOpConsumer implements f_2 {
    private static final NoOpConsumer INSTANCE = new NoOpConsumer();

    private NoOpConsumer() {
    }

    public static f_2 instance() {
        return INSTANCE;
    }

    @Override
    public final void a(Object param) throws Exception {

    }
}
