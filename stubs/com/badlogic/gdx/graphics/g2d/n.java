// Stand-in for libGDX's TextureAtlas under its ProGuard name n: a(name) is findRegion, as an a_2 (AtlasRegion) copy.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

public class n extends TextureAtlas {
    public n(FileHandle packFile) {
        super(packFile);
    }

    public a_2 a(String name) {
        AtlasRegion region = findRegion(name);
        return region == null ? null : new a_2(region);
    }

    /** TextureAtlas.AtlasRegion with getters for the obfuscated fields: g originalWidth, j splits, l texture, m..p u, v, u2, v2. */
    public static class a_2 extends AtlasRegion {
        public a_2(AtlasRegion region) {
            super(region);
        }

        public int getG() {
            return originalWidth;
        }

        public int[] getJ() {
            return findValue("split");
        }

        public Texture getL() {
            return getTexture();
        }

        public float getM() {
            return getU();
        }

        public float getN() {
            return getV();
        }

        public float getO() {
            return getU2();
        }

        public float getP() {
            return getV2();
        }
    }
}
