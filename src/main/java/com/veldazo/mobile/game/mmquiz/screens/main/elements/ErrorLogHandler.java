/*
 * Wraps FpsTester.logError as an RxJava Consumer, so each value it accepts must be a Throwable or
 * the cast fails.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import io.reactivex.functions.Consumer;

public final class ErrorLogHandler implements Consumer {
    private final FpsTester tester;

    private ErrorLogHandler(FpsTester tester) {
        this.tester = tester;
    }

    public static Consumer create(FpsTester tester) {
        return new ErrorLogHandler(tester);
    }

    @Override
    public final void accept(Object param) throws Exception {
        tester.logError((Throwable) param);
    }
}
