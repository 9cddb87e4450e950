// Stand-in for libGDX's Texture under its ProGuard name n: a(min, mag) setFilter, b() width, c() height; a_2 holds TextureFilter.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

public class n extends Texture {
    public n(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        super(file, format, useMipMaps);
    }

    public n(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps) {
        super(pixmap, format, useMipMaps);
    }

    public void a(TextureFilter minFilter, TextureFilter magFilter) {
        setFilter(minFilter, magFilter);
    }

    public int b() {
        return getWidth();
    }

    public int c() {
        return getHeight();
    }

    /** Texture.TextureFilter. */
    public static final class a_2 {
        public static final TextureFilter Linear = TextureFilter.Linear;

        private a_2() {
        }
    }
}
