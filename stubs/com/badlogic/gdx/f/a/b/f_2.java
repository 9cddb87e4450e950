// Stand-in for scene2d.ui.ScrollPane and its ScrollPaneStyle under their ProGuard names: obfuscated members
// hand on to the real ones, setActor to a(actor) so subclasses that override a(actor) take part; getJ_3 serves
// Kotlin's reads of amountX. Kotlin writes flingTime as the field G, which act() hands on before acting.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class f_2 extends ScrollPane {
    public float G = 1f;

    public f_2(Actor actor) {
        super(actor);
    }

    public f_2(Actor actor, ScrollPane.ScrollPaneStyle style) {
        super(actor, style);
    }

    public void a(Actor actor) {
        super.setActor(actor);
    }

    @Override
    public void setActor(Actor actor) {
        a(actor);
    }

    @Override
    public void act(float delta) {
        setFlingTime(G);
        super.act(delta);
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
