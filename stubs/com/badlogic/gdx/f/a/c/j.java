// Stand-in for scene2d.utils.NinePatchDrawable under its ProGuard name: a(batch, x, y, w, h) is its draw;
// getH/getB/getC serve the Kotlin reads of its patch and left/right widths.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class j extends NinePatchDrawable implements g_2 {
    public j(NinePatch patch) {
        super(patch);
    }

    public j(NinePatchDrawable drawable) {
        super(drawable);
    }

    public void a(Batch batch, float x, float y, float width, float height) {
        draw(batch, x, y, width, height);
    }

    public NinePatch getH() {
        return getPatch();
    }

    public float getB() {
        return getLeftWidth();
    }

    public float getC() {
        return getRightWidth();
    }
}
