// Stand-in for Firebase Crash Reporting (report(Throwable), log(String)): no crash server here, so reports go to the
// device log under the tag "FirebaseCrash".
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }

    public static void log(String message) {
        // Writes at error level, whereas the SDK's log only keeps the message for reports.
        Log.e("FirebaseCrash", message);
    }
}
