/*
 * Checks that after Application.onCreate, an exception escaping a thread sets two crash flags in
 * the "prefs" preferences and still reaches the default handler that was installed before
 * onCreate. The test installs its own recording handler first, so that onCreate can wrap it. It
 * puts the JVM's handler back afterwards so other tests are unaffected.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void uncaughtCrashSavesTheFlagsAndReachesThePreviousHandler() throws Exception {
        // A one-slot array lets the lambda handler record the exception, since a lambda can only
        // capture effectively final locals.
        Throwable[] seen = new Throwable[1];
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Set before onCreate so that whatever handler onCreate installs sees this one as the
        // previous handler; set afterwards, it would replace that handler and no flags would be
        // written.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
        Application app = (Application) RuntimeEnvironment.getApplication();
        try {
            app.onCreate();
            RuntimeException crash = new IllegalStateException("boom");
            Thread thread = new Thread(() -> { throw crash; });
            thread.start();
            // join makes the uncaught-exception handling finish before the preferences are read.
            thread.join();

            SharedPreferences prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            assertTrue(prefs.getBoolean(AccountKeys.getCrashKey(), false));
            assertTrue(prefs.getBoolean(AccountKeys.getCrashReportedKey(), false));
            // assertSame rather than assertEquals: the very same exception object must reach the
            // previous handler.
            assertSame(crash, seen[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
