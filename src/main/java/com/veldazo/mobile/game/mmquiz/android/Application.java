/*
 * Application subclass that initializes the Facebook SDK at startup and installs itself as the
 * process-wide uncaught-exception handler. On a crash it writes two boolean flags to the "prefs"
 * SharedPreferences file and then hands the exception to the handler that was installed before it.
 * As a result, the next launch can detect that a crash happened while normal crash handling still
 * runs.
 */
package com.veldazo.mobile.game.mmquiz.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;
import com.facebook.FacebookSdk;

public class Application extends MultiDexApplication implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The existing default handler has to be read before replacing it; otherwise the chain
        // would lead back to this object.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SharedPreferences.Editor editor = this.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean(AccountKeys.getCrashKey(), true);
        editor.putBoolean(AccountKeys.getCrashReportedKey(), true);
        // commit writes to disk synchronously, which matters here because the process may be
        // killed as soon as the handler returns; apply would write in the background.
        editor.commit();
        // Chaining to the earlier handler keeps the platform's usual crash behaviour, such as
        // terminating the process.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
