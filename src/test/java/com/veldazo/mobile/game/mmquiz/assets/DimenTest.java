/*
 * Loads Dimen and ScreenMetrics in fresh class loaders whose Gdx.graphics is a proxy reporting
 * density 2 and a given pixel size. It then reads each Dimen constant's hp field to check the size
 * chosen for the screen's category, scaled by density. screen must run before Dimen is loaded in
 * that loader, since its values are fixed on first use.
 */
package com.veldazo.mobile.game.mmquiz.assets;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import org.junit.Test;

public class DimenTest {

    @Test
    public void sizesFollowTheScreensSizeCategoryAndDensity() throws Exception {
        // 1080x1920 pixels at density 2 are 540x960 dp: a large screen.
        try (URLClassLoader loader = screen(1080, 1920)) {
            Class<?> dimen = loader.loadClass(Dimen.class.getName());
            // BAR_HEIGHT's 90 at density 2 gives 180; TEST's 10 also carries a factor of 1.5 on
            // this large screen, giving 30.
            assertEquals(2f * 90, hp(dimen, "BAR_HEIGHT"), 0f);
            assertEquals(2f * 1.5f * 10, hp(dimen, "TEST"), 0f);
            // width holds the raw pixel width, not dp.
            assertEquals(1080, loader.loadClass(ScreenMetrics.class.getName()).getField("width").getInt(null));
        }
        // 720x1280 pixels at density 2 are 360x640 dp: a normal screen, its clock between the small 12 and large 24.
        try (URLClassLoader loader = screen(720, 1280)) {
            assertEquals(2f * 16, hp(loader.loadClass(Dimen.class.getName()), "GAME_SCREEN_CLOCK_SIZE"), 0f);
        }
    }

    /** Dimen fixes its values when its class is first used, so each screen gets a class loader of its own. */
    private static URLClassLoader screen(int width, int height) throws Exception {
        // Only the locations holding Dimen, libGDX and the Kotlin runtime are on the path, with
        // the platform loader as parent, so these classes load anew instead of being shared with
        // the test's loader.
        URL[] urls = {location(Dimen.class), location(Gdx.class), location(kotlin.Unit.class)};
        URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
        Class<?> graphics = loader.loadClass("com.badlogic.gdx.Graphics");
        // Any other method returns null, and null from a method with a primitive return type
        // throws a NullPointerException, so Dimen and ScreenMetrics.init may call only these
        // three.
        Object screen = Proxy.newProxyInstance(loader, new Class<?>[] {graphics}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getDensity": return 2f;
                case "getWidth": return width;
                case "getHeight": return height;
                default: return null;
            }
        });
        // The field is set on the new loader's Gdx class; setting the test's own Gdx.graphics
        // would not reach it.
        loader.loadClass("com.badlogic.gdx.Gdx").getField("graphics").set(null, screen);
        // init runs before Dimen is first loaded, so Dimen sees this screen.
        loader.loadClass(ScreenMetrics.class.getName()).getMethod("init").invoke(null);
        return loader;
    }

    private static URL location(Class<?> type) {
        return type.getProtectionDomain().getCodeSource().getLocation();
    }

    private static float hp(Class<?> dimen, String name) throws ReflectiveOperationException {
        Object entry = dimen.getField(name).get(null);
        // Each constant is an object whose float field hp holds its size in pixels.
        return dimen.getField("hp").getFloat(entry);
    }
}
