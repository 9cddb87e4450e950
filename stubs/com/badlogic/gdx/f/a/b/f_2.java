// Stand-in for scene2d.ui.ScrollPane and its ScrollPaneStyle under their ProGuard names: obfuscated members
// hand on to the real ones; getJ_3 and getG/setG serve Kotlin's property forms of amountX and flingTime.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class f_2 extends ScrollPane {
    private float flingTime = 1f;

    public f_2(Actor actor) {
        super(actor);
    }

    public f_2(Actor actor, ScrollPane.ScrollPaneStyle style) {
        super(actor, style);
    }

    public void a(Actor actor) {
        setActor(actor);
    }

    public void a(float pixelsX) {
        setScrollX(pixelsX);
    }

    public void a(boolean disableX, boolean disableY) {
        setScrollingDisabled(disableX, disableY);
    }

    public void b(boolean overscrollX, boolean overscrollY) {
        setOverscroll(overscrollX, overscrollY);
    }

    public boolean d() {
        return isDragging();
    }

    public boolean e() {
        return isPanning();
    }

    public boolean f() {
        return isFlinging();
    }

    public float getJ_3() {
        return getScrollX();
    }

    public float getG() {
        return flingTime;
    }

    public void setG(float flingTime) {
        this.flingTime = flingTime;
        setFlingTime(flingTime);
    }

    /** ScrollPaneStyle under its ProGuard name; a is its background. */
    public static class a_2 extends ScrollPane.ScrollPaneStyle {
        public Drawable getA() {
            return background;
        }

        public void setA(Drawable background) {
            this.background = background;
        }
    }
}
