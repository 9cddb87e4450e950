// Stand-in for Firebase Crash Reporting under its ProGuard names (a(Throwable) report, a(String) log): no crash
// server here, so reports go to the device log under the tag "FirebaseCrash".
package com.google.firebase.crash;

import android.util.Log;

public final class FirebaseCrash {

    public static void a(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }

    public static void a(String message) {
        Log.e("FirebaseCrash", message);
    }
}
