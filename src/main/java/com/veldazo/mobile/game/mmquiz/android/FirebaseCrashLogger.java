/*
 * ErrorReporter that forwards errors to Firebase Crash Reporting, but only when
 * ScreenMetrics.buildType is PRODUCTION. In any other build type, every method does nothing.
 */
package com.veldazo.mobile.game.mmquiz.android;

import com.veldazo.mobile.game.mmquiz.assets.ErrorReporter;
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.HashMap;

public final class FirebaseCrashLogger implements ErrorReporter {

    @Override
    public final void report(HashMap<String, Object> parameters, Exception exception) {
        // Only the exception is sent; the parameters map is not included in the report.
        if (ScreenMetrics.buildType == ScreenMetrics.BuildType.PRODUCTION) {
            FirebaseCrash.report(exception);
        }
    }

    @Override
    public final void report(Exception exception) {
        if (ScreenMetrics.buildType == ScreenMetrics.BuildType.PRODUCTION) {
            FirebaseCrash.report(exception);
        }
    }

    @Override
    public final void report(String tag, String message, Exception e) {
        if (ScreenMetrics.buildType == ScreenMetrics.BuildType.PRODUCTION) {
            // The tag and message are not forwarded; only the exception reaches Firebase.
            FirebaseCrash.report(e);
        }
    }

    @Override
    public final void report(String message) {
        if (ScreenMetrics.buildType == ScreenMetrics.BuildType.PRODUCTION) {
            // A plain message is recorded as a log line, not as a report, so it shows up alongside
            // a later crash rather than as an event of its own.
            FirebaseCrash.log(message);
        }
    }
}
