package com.veldazo.mobile.game.mmquiz.texture.loader;

import com.badlogic.gdx.graphics.n;

public final class TextureUtils {

    // Table filled by an xorshift generator.
    @SuppressWarnings("unused")
    static private final long[] table = new long[256];

    static {
        long s = 6074001001750140548L;
        for (int i = 0; i < 256; ++i) {
            for (int j = 0; j < 31; ++j) {
                s ^= s >>> 7;
                s ^= s << 11;
                s ^= s >>> 10;
            }

            table[i] = s;
        }

    }

    /**
     * Four bytes per unit of the two values; 256 and 128 give 131072.
     */
    public static int byteSize(n texture) {
        return texture.b() * texture.c() * 4;
    }

    public static String decode(String str) {
        return new String(org.a.a.a.a.a_2.a(org.a.a.a.b.a_2.a(str)));
    }

}
