// Stand-in for gdx-freetype's FreeTypeFontGenerator under its ProGuard name a_2: a(parameter) is generateFont, after
// the parameter's obfuscated fields (a size, w incremental) are copied to the real ones.
package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class a_2 extends FreeTypeFontGenerator {
    public a_2(FileHandle fontFile) {
        super(fontFile);
    }

    public BitmapFont a(b_2 parameter) {
        parameter.size = parameter.a;
        parameter.incremental = parameter.w;
        return generateFont(parameter);
    }

    /** FreeTypeFontGenerator.FreeTypeFontParameter: a is size, w is incremental. */
    public static class b_2 extends FreeTypeFontParameter {
        public int a = size;
        public boolean w = incremental;
    }
}
