/*
 * Crops solid red pixmaps with CircleCrop and reads single pixels back: corners outside the circle
 * must have zero alpha, and the centre must stay red. With smoothing on, a rim pixel must be
 * partly transparent. The first constructor flag chooses smoothing and the second sets a size
 * limit, which the last test uses to force a downscale.
 */
package com.veldazo.mobile.game.mmquiz.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.veldazo.mobile.game.mmquiz.HeadlessGdx;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CircleCrop keeps the centred square's inscribed circle and clears the rest. */
public class CircleCropTest {

    private static Pixmap red(int width, int height) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.RED);
        pixmap.fill();
        return pixmap;
    }

    @Test
    public void cropsTheCentredSquareToACircle() {
        HeadlessGdx.start();
        // A 30 by 20 source gives a 20 by 20 result, the shorter side; Integer.MAX_VALUE keeps the
        // limit from shrinking it further.
        Pixmap crop = new CircleCrop(false, Integer.MAX_VALUE).invoke(red(30, 20));
        assertEquals(20, crop.getWidth());
        assertEquals(20, crop.getHeight());
        // The low byte of an RGBA8888 pixel is its alpha, so these two lines check that the
        // corners were cleared.
        assertEquals(0, crop.getPixel(0, 0) & 0xff);
        assertEquals(0, crop.getPixel(19, 19) & 0xff);
        assertEquals(Color.rgba8888(Color.RED), crop.getPixel(10, 10));
    }

    @Test
    public void smoothCropFadesTheRim() {
        HeadlessGdx.start();
        Pixmap crop = new CircleCrop(true, Integer.MAX_VALUE).invoke(red(30, 20));
        // About 9.5 pixels from the centre: on the outermost pixel of the circle.
        int alpha = crop.getPixel(13, 1) & 0xff;
        assertTrue("rim alpha " + alpha, alpha > 0 && alpha < 255);
        assertEquals(255, crop.getPixel(10, 10) & 0xff);
    }

    @Test
    public void aSourceScaledDownIsDisposed() {
        HeadlessGdx.start();
        Pixmap source = red(300, 200);
        // With a limit of 100, a 300 by 200 source comes back 100 wide, and the scaled-down source
        // must then be disposed.
        assertEquals(100, new CircleCrop(false, 100).invoke(source).getWidth());
        assertTrue(source.isDisposed());
    }
}
