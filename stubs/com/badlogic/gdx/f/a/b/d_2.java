// Stand-in for scene2d.ui.Image under its ProGuard name. layout() hands on to a(), so subclasses that
// override a() take part in layout; getA_6..getE_4 serve the Kotlin reads of its image bounds and drawable.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class d_2 extends Image {
    public d_2() {
    }

    public d_2(TextureRegion region) {
        super(region);
    }

    public d_2(Texture texture) {
        super(texture);
    }

    public d_2(NinePatch patch) {
        super(patch);
    }

    public d_2(Drawable drawable) {
        super(drawable);
    }

    public void a(Drawable drawable) {
        setDrawable(drawable);
    }

    public void a(Scaling scaling) {
        setScaling(scaling);
    }

    public void a() {
        super.layout();
    }

    @Override
    public void layout() {
        a();
    }

    public float getA_6() {
        return getImageX();
    }

    public float getB_5() {
        return getImageY();
    }

    public float getC_5() {
        return getImageWidth();
    }

    public float getD_4() {
        return getImageHeight();
    }

    public Drawable getE_4() {
        return getDrawable();
    }
}
