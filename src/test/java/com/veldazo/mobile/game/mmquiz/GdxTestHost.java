package com.veldazo.mobile.game.mmquiz;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.lang.reflect.Proxy;
import org.junit.rules.ExternalResource;

/**
 * Test rule doing the host's part for code that needs no rendering: while a test runs, Gdx.app hands
 * out preferences kept in a temporary folder and Gdx.files reads internal files from src/main/assets.
 * The previous Gdx.app and Gdx.files come back afterwards.
 */
public final class GdxTestHost extends ExternalResource {
    private Application previousApp;
    private Files previousFiles;

    @Override
    protected void before() throws Throwable {
        File folder = java.nio.file.Files.createTempDirectory("prefs").toFile();
        previousApp = Gdx.app;
        previousFiles = Gdx.files;
        Gdx.app = HeadlessGdx.withPreferencesIn(folder, null);
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Files.class},
                (proxy, method, args) -> method.getName().equals("internal")
                        ? new FileHandle(new File("src/main/assets", (String) args[0]))
                        : null);
    }

    @Override
    protected void after() {
        Gdx.app = previousApp;
        Gdx.files = previousFiles;
    }
}
