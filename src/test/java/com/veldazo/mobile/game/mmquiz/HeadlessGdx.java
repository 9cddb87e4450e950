package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import standin.HeadlessLauncher;


import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: one libGDX headless application for the whole test run, set up as the game's headless start sets it
 * up (standin.HeadlessLauncher): its GL20 stand-in as Gdx.gl and Gdx.gl20 before the application starts, a WIDTH x
 * HEIGHT screen at density 1, internal files from src/main/assets and local ones in target/local. Nothing is drawn.
 */
public final class HeadlessGdx {
    public static final int WIDTH = HeadlessLauncher.WIDTH;
    public static final int HEIGHT = HeadlessLauncher.HEIGHT;
    private static HeadlessApplication application;
    private static GL20 gl;
    private static com.badlogic.gdx.Graphics graphics;
    private static Files files;

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        if (application != null) return;
        gl = HeadlessLauncher.glStandIn();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        CountDownLatch created = new CountDownLatch(1);
        application = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                graphics = HeadlessLauncher.screen(Gdx.graphics);
                files = HeadlessLauncher.files(Gdx.files);
                created.countDown();
            }
        });
        await(created);
    }

    /** Runs the task on the application's thread and waits for it; its failure fails the caller. */
    public static void run(Runnable task) {
        start();
        CountDownLatch done = new CountDownLatch(1);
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
                done.countDown();
            }
        });
        await(done);
        Throwable t = failure.get();
        if (t instanceof RuntimeException) throw (RuntimeException) t;
        if (t instanceof Error) throw (Error) t;
        if (t != null) throw new RuntimeException(t);
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(20, TimeUnit.SECONDS)) throw new IllegalStateException("libGDX thread did not answer");
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
