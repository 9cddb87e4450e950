package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: one libGDX headless application for the whole test run, with a GL20 stand-in made by
 * java.lang.reflect.Proxy set as Gdx.gl and Gdx.gl20 before it starts. The stand-in answers 0, false or
 * null, except nonzero ids from glCreateShader/glCreateProgram and 1 for the compile and link status
 * queries, so shaders and sprite batches can be built; nothing is drawn. The headless graphics report a
 * 0x0 screen, which breaks viewports and hit tests, so Gdx.graphics is given a WIDTH x HEIGHT one of density 1. Internal files are
 * read from src/main/assets, where the app's packed assets live, and local storage is target/local.
 */
public final class HeadlessGdx {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    private static HeadlessApplication application;
    private static GL20 gl;
    private static com.badlogic.gdx.Graphics graphics;
    private static Files files;

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        if (application != null) return;
        gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glCreateShader":
                        case "glCreateProgram":
                            return 1;
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            int pname = (Integer) args[1];
                            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
                                IntBuffer params = (IntBuffer) args[2];
                                params.put(params.position(), 1);
                            }
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == float.class) return 0f;
                            if (type == long.class) return 0L;
                            return type == String.class ? "" : null;
                    }
                });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        CountDownLatch created = new CountDownLatch(1);
        application = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                graphics = new MockGraphics() {
                    @Override
                    public int getWidth() {
                        return WIDTH;
                    }

                    @Override
                    public int getHeight() {
                        return HEIGHT;
                    }

                    @Override
                    public int getBackBufferWidth() {
                        return WIDTH;
                    }

                    @Override
                    public int getBackBufferHeight() {
                        return HEIGHT;
                    }

                    @Override
                    public float getDensity() {
                        return 1f;
                    }
                };
                Files headlessFiles = Gdx.files;
                files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[]{Files.class},
                        (proxy, method, args) -> method.getName().equals("internal")
                                ? headlessFiles.absolute(new File("src/main/assets", (String) args[0]).getAbsolutePath())
                                : method.getName().equals("local")
                                ? headlessFiles.absolute(new File("target/local", (String) args[0]).getAbsolutePath())
                                : method.invoke(headlessFiles, args));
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
