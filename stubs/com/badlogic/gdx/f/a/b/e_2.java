// Stand-in for scene2d.ui.Label and its LabelStyle under their ProGuard names. setText, setWrap and layout
// hand on to a(text), a(wrap) and a(), so subclasses that override those take part; getters serve the
// Kotlin reads of its style, text, font cache and font scale.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StringBuilder;

public class e_2 extends Label {
    public e_2(CharSequence text, Label.LabelStyle style) {
        super(text, style);
    }

    public void a(CharSequence text) {
        super.setText(text);
    }

    @Override
    public void setText(CharSequence text) {
        a(text);
    }

    public void a(float fontScale) {
        setFontScale(fontScale);
    }

    public void a(boolean wrap) {
        super.setWrap(wrap);
    }

    @Override
    public void setWrap(boolean wrap) {
        a(wrap);
    }

    public void a(int alignment) {
        setAlignment(alignment);
    }

    public void a() {
        super.layout();
    }

    @Override
    public void layout() {
        a();
    }

    public void b() {
        invalidate();
    }

    public Label.LabelStyle getA() {
        return getStyle();
    }

    public StringBuilder getB_5() {
        return getText();
    }

    public BitmapFontCache getC() {
        return getBitmapFontCache();
    }

    public float getD_4() {
        return getFontScaleX();
    }

    /** LabelStyle under its ProGuard name; a is its font. */
    public static class a_2 extends Label.LabelStyle {
        public a_2() {
        }

        public a_2(BitmapFont font, Color fontColor) {
            super(font, fontColor);
        }

        public BitmapFont getA() {
            return font;
        }

        public void setA(BitmapFont font) {
            this.font = font;
        }
    }
}
