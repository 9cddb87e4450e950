// Stand-in for libGDX's BitmapFont under its ProGuard name b_2.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;

public class b_2 extends BitmapFont {
    public b_2(FileHandle fontFile, TextureRegion region, boolean flip) {
        super(fontFile, region, flip);
    }
}
