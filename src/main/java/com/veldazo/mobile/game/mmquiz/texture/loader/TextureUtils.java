/*
 * Helpers for textures: a size estimate in bytes and an MD5 hex digest of a string.
 */
package com.veldazo.mobile.game.mmquiz.texture.loader;

import com.badlogic.gdx.graphics.Texture;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public final class TextureUtils {

    // Table filled by an xorshift generator.
    @SuppressWarnings("unused")
    static private final long[] table = new long[256];

    static {
        long s = 6074001001750140548L;
        // Each of the 256 entries takes the state after 31 more xorshift rounds.
        for (int i = 0; i < 256; ++i) {
            for (int j = 0; j < 31; ++j) {
                s ^= s >>> 7;
                s ^= s << 11;
                s ^= s >>> 10;
            }

            table[i] = s;
        }

    }

    public static int byteSize(Texture texture) {
        // Counts four bytes per pixel, so a 256 by 128 texture gives 131072.
        return texture.getWidth() * texture.getHeight() * 4;
    }

    public static String md5Hex(String str) {
        // Hashes the string's UTF-8 bytes and returns 32 lowercase hex characters.
        return new String(Hex.encodeHex(DigestUtils.md5(str)));
    }

}
