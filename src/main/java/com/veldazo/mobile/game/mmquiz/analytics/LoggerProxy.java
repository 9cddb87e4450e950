/*
 * Passes every ErrorReporter call unchanged to the delegate. The delegate must be assigned before
 * the first report, or the call throws a NullPointerException.
 */
package com.veldazo.mobile.game.mmquiz.analytics;

import com.veldazo.mobile.game.mmquiz.assets.ErrorReporter;

import java.util.HashMap;

public enum LoggerProxy implements ErrorReporter {
    INSTANCE;
    public ErrorReporter delegate;

    @Override
    public final void report(HashMap<String, Object> analytics, Exception e) {
        delegate.report(analytics, e);
    }

    @Override
    public final void report(Exception e) {
        delegate.report(e);
    }

    @Override
    public final void report(String tag, String message, Exception e) {
        delegate.report(tag, message, e);
    }

    @Override
    public final void report(String text) {
        delegate.report(text);
    }

    /**
     * Same as report(e), under another name.
     */
    public final void logException(Exception e) {
        report(e);
    }
}
