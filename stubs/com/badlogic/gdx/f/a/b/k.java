// Stand-in for scene2d.ui.TextField and its TextFieldStyle under their ProGuard names.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class k extends TextField {
    public k(String text, TextField.TextFieldStyle style) {
        super(text, style);
    }

    /** TextFieldStyle under its ProGuard name; a is its font. */
    public static class g_2 extends TextField.TextFieldStyle {
        public BitmapFont getA() {
            return font;
        }

        public void setA(BitmapFont font) {
            this.font = font;
        }
    }
}
