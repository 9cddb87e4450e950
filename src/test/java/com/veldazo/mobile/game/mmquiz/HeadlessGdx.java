/*
 * Starts one headless libGDX application on first use and shares it across tests. start() sets the
 * GL object first and then waits on a latch until create() has wrapped Gdx.graphics and Gdx.files
 * on the application thread. It then wraps the application in a proxy whose preferences live in a
 * new temporary folder. run() posts work to that thread, puts the saved Gdx globals back first,
 * and rethrows the task's failure on the caller. Host is a lighter JUnit rule that swaps Gdx.app
 * and Gdx.files for one test with no application thread.
 */
package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics;
import org.junit.rules.ExternalResource;
import standin.HeadlessLauncher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: one libGDX headless application for the whole test run, set up as the game's headless start sets it
 * up (standin.HeadlessLauncher): its GL20 stand-in as Gdx.gl and Gdx.gl20 before the application starts, a WIDTH x
 * HEIGHT screen at density 1, internal files from src/main/assets and local ones in target/local. Nothing is drawn.
 * Its preferences are kept in a folder of this test run, so no earlier run, here or elsewhere, leaves state in them.
 */
public final class HeadlessGdx {
    public static final int WIDTH = HeadlessLauncher.WIDTH;
    public static final int HEIGHT = HeadlessLauncher.HEIGHT;
    /**
     * Null until start() has finished; it holds the proxy, not the HeadlessApplication itself, so
     * preferences come from the temporary folder.
     */
    private static Application application;
    private static GL20 gl;
    private static com.badlogic.gdx.Graphics graphics;
    private static Files files;

    private HeadlessGdx() {
    }

    /**
     * synchronized together with the null check means the first caller builds everything; a
     * concurrent caller blocks until application is set and then returns at once.
     */
    public static synchronized void start() {
        if (application != null) return;
        gl = HeadlessLauncher.glStandIn();
        // Set before the HeadlessApplication is built, so anything that touches Gdx.gl during
        // create() already finds it.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        CountDownLatch created = new CountDownLatch(1);
        HeadlessApplication headless = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                graphics = HeadlessLauncher.screen(Gdx.graphics);
                files = HeadlessLauncher.files(Gdx.files);
                // the screen's sizes, as the game's create() takes them, before a test's Assets.load fixes Dimen's
                Gdx.graphics = graphics;
                ScreenMetrics.init();
                // Releases start(), which waits for this; by now graphics and files hold the
                // wrapped objects that run() reinstalls.
                created.countDown();
            }
        });
        // Waits up to 20 seconds for create(); if it never runs, start() throws and application
        // stays null.
        await(created);
        try {
            // A new temporary folder on each start, so preferences begin empty whatever earlier
            // runs stored.
            application = withPreferencesIn(java.nio.file.Files.createTempDirectory("prefs").toFile(), headless);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The application, with the preferences it hands out kept in the folder (with no application, nothing else). */
    public static Application withPreferencesIn(File folder, Application application) {
        // Cache by name: the same name always gives back the same Preferences object within this
        // proxy, so a value put through one handle is seen through the next.
        Map<String, Preferences> preferences = new HashMap<>();
        return (Application) Proxy.newProxyInstance(HeadlessGdx.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getPreferences")) {
                        // The preferences name becomes the file name inside the folder.
                        return preferences.computeIfAbsent((String) args[0], name -> new HeadlessPreferences(new FileHandle(new File(folder, name))));
                    }
                    try {
                        // Every other Application method is passed to the wrapped application, or
                        // returns null when there is none, as in Host.
                        return application == null ? null : method.invoke(application, args);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper so callers see the exception the method
                        // itself threw.
                        throw e.getCause();
                    }
                });
    }

    /** An application whose preferences are Android's (under Robolectric), a new object on each call as AndroidApplication hands them out. */
    public static Application withAndroidPreferences(android.content.Context context) {
        // Unlike withPreferencesIn, nothing is cached here and every method other than
        // getPreferences returns null.
        return (Application) Proxy.newProxyInstance(HeadlessGdx.class.getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getPreferences")
                        ? new AndroidPreferences(context.getSharedPreferences((String) args[0], android.content.Context.MODE_PRIVATE)) : null);
    }

    /**
     * Test rule doing the host's part for code that needs no rendering: while a test runs, Gdx.app hands out
     * preferences kept in a folder of its own and Gdx.files is the headless start's. Both come back afterwards.
     */
    public static final class Host extends ExternalResource {
        private Application previousApp;
        private Files previousFiles;

        @Override
        protected void before() throws Throwable {
            // Saved so that after() can put back whatever an earlier rule or run() had installed.
            previousApp = Gdx.app;
            previousFiles = Gdx.files;
            // A new folder for each test and no application behind the proxy, so only
            // getPreferences gives an answer.
            Gdx.app = withPreferencesIn(java.nio.file.Files.createTempDirectory("prefs").toFile(), null);
            Gdx.files = HeadlessLauncher.files(new HeadlessFiles());
        }

        @Override
        protected void after() {
            Gdx.app = previousApp;
            Gdx.files = previousFiles;
        }
    }

    /** Runs the task on the application's thread and waits for it; its failure fails the caller. */
    public static void run(Runnable task) {
        // Starts the shared application on first use.
        start();
        CountDownLatch done = new CountDownLatch(1);
        // Carries the task's failure from the application thread back to the calling thread.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        application.postRunnable(() -> {
            try {
                // Other tests may have swapped these for stand-ins of their own.
                Gdx.app = application;
                Gdx.graphics = graphics;
                Gdx.files = files;
                Gdx.gl = gl;
                Gdx.gl20 = gl;
                task.run();
            } catch (Throwable t) {
                failure.set(t);
            } finally {
                // In finally so the caller is released even when the task throws.
                done.countDown();
            }
        });
        await(done);
        Throwable t = failure.get();
        // Unchecked failures are rethrown unchanged; any other Throwable is wrapped in a
        // RuntimeException.
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        if (t != null) throw new RuntimeException(t);
    }

    private static void await(CountDownLatch latch) {
        try {
            // A false return means 20 seconds passed without countDown; an interruption is also
            // turned into IllegalStateException.
            if (!latch.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("libGDX thread did not answer");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
