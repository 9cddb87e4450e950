package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import c.a.c.f_2;

/**
 * Passes the value to FpsTester.logError. A value that is not a Throwable fails the cast.
 */
public final class ErrorLogConsumer implements f_2 {
    private final FpsTester tester;

    private ErrorLogConsumer(FpsTester tester) {
        this.tester = tester;
    }

    public static f_2 create(FpsTester tester) {
        return new ErrorLogConsumer(tester);
    }

    @Override
    public final void a(Object param) throws Exception {
        tester.logError((Throwable) param);
    }
}
