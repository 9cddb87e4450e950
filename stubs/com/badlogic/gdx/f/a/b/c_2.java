// Stand-in for scene2d.ui.HorizontalGroup under its ProGuard name. Its fields a..i (align, reverse, expand,
// space, fill, padTop, padLeft, padBottom, padRight) are private in libGDX: getter/setter pairs serve them.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;

public class c_2 extends HorizontalGroup {
    public c_2 a(float pad) {
        pad(pad);
        return this;
    }

    /** The one no-argument member the code calls; taken as top() (the mapping is uncertain). */
    public c_2 a() {
        top();
        return this;
    }

    public int getA() { return getAlign(); }
    public void setA(int align) { align(align); }
    public boolean getB() { return getReverse(); }
    public void setB(boolean reverse) { reverse(reverse); }
    public boolean getC() { return getExpand(); }
    public void setC(boolean expand) { expand(expand); }
    public float getD() { return getSpace(); }
    public void setD(float space) { space(space); }
    public float getE() { return getFill(); }
    public void setE(float fill) { fill(fill); }
    public float getF() { return getPadTop(); }
    public void setF(float padTop) { padTop(padTop); }
    public float getG() { return getPadLeft(); }
    public void setG(float padLeft) { padLeft(padLeft); }
    public float getH() { return getPadBottom(); }
    public void setH(float padBottom) { padBottom(padBottom); }
    public float getI_3() { return getPadRight(); }
    public void setI_3(float padRight) { padRight(padRight); }
}
