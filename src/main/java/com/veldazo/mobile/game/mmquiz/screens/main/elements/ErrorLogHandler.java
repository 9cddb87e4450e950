package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import c.a.c.f_2;

/**
 * Passes the value to FpsTester.logError. A value that is not a Throwable fails the cast.
 */
public final class ErrorLogHandler implements f_2 {
    private final FpsTester tester;

    private ErrorLogHandler(FpsTester tester) {
        this.tester = tester;
    }

    public static f_2 create(FpsTester tester) {
        return new ErrorLogHandler(tester);
    }

    @Override
    public final void a(Object param) throws Exception {
        tester.logError((Throwable) param);
    }
}
