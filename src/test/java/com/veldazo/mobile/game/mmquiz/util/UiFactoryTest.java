/*
 * Checks that copyPixmap, reached through UiFactory's Kotlin companion, returns a pixmap whose
 * pixels match a 2 by 2 red RGBA8888 source.
 */
package com.veldazo.mobile.game.mmquiz.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** UiFactory's pixmap helpers under the headless backend. */
public class UiFactoryTest {

    @Test
    public void copyPixmapKeepsTheColours() {
        HeadlessGdx.start();
        Pixmap source = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
        source.setColor(Color.RED);
        source.fill();
        // The pixel is compared as a packed RGBA8888 int, so every channel must match.
        assertEquals(Color.rgba8888(Color.RED), UiFactory.Companion.copyPixmap(source).getPixel(1, 1));
    }
}
