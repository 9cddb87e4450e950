// Stand-in for scene2d.ui.VerticalGroup under its ProGuard name. Its fields a..h (align, expand, space, fill,
// padTop, padLeft, padBottom, padRight) are private in libGDX: getter/setter pairs serve them.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class m extends VerticalGroup {
    public m a(float pad) {
        pad(pad);
        return this;
    }

    /** The one no-argument member the code calls; taken as top() (the mapping is uncertain). */
    public m a() {
        top();
        return this;
    }

    public int getA() { return getAlign(); }
    public void setA(int align) { align(align); }
    public boolean getB() { return getExpand(); }
    public void setB(boolean expand) { expand(expand); }
    public float getC() { return getSpace(); }
    public void setC(float space) { space(space); }
    public float getD_4() { return getFill(); }
    public void setD_4(float fill) { fill(fill); }
    public float getE() { return getPadTop(); }
    public void setE(float padTop) { padTop(padTop); }
    public float getF() { return getPadLeft(); }
    public void setF(float padLeft) { padLeft(padLeft); }
    public float getG() { return getPadBottom(); }
    public void setG(float padBottom) { padBottom(padBottom); }
    public float getH() { return getPadRight(); }
    public void setH(float padRight) { padRight(padRight); }
}
