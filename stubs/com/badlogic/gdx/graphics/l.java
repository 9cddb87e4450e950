// Stand-in for libGDX's Pixmap under its ProGuard name l; c_2 holds Pixmap.Format.
package com.badlogic.gdx.graphics;

public class l extends Pixmap {
    public l(byte[] encodedData, int offset, int len) {
        super(encodedData, offset, len);
    }

    /** Pixmap.Format. */
    public static final class c_2 {
        public static final Format RGBA8888 = Format.RGBA8888;

        private c_2() {
        }
    }
}
