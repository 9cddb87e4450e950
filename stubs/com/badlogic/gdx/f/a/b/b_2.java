// Stand-in for scene2d.ui.Container under its ProGuard name: obfuscated members hand on to the real ones;
// getA_5/getB/getD_4 (and setters) serve the Kotlin property forms of its actor, fillX and align.
package com.badlogic.gdx.f.a.b;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class b_2<T extends Actor> extends Container<T> {
    public b_2() {
    }

    public b_2(T actor) {
        super(actor);
    }

    public void a(T actor) {
        setActor(actor);
    }

    public void a(Drawable background) {
        setBackground(background);
    }

    public void a(Drawable background, boolean adjustPadding) {
        setBackground(background, adjustPadding);
    }

    public b_2<T> a(float size) {
        size(size);
        return this;
    }

    public b_2<T> b(float height) {
        height(height);
        return this;
    }

    public b_2<T> a(float width, float height) {
        size(width, height);
        return this;
    }

    public b_2<T> b(float width, float height) {
        prefSize(width, height);
        return this;
    }

    public b_2<T> d(float size) {
        prefSize(size);
        return this;
    }

    public b_2<T> e(float width) {
        prefWidth(width);
        return this;
    }

    public b_2<T> f(float height) {
        prefHeight(height);
        return this;
    }

    public b_2<T> g(float width) {
        maxWidth(width);
        return this;
    }

    public b_2<T> h(float height) {
        maxHeight(height);
        return this;
    }

    public b_2<T> i(float pad) {
        pad(pad);
        return this;
    }

    public b_2<T> j(float padTop) {
        padTop(padTop);
        return this;
    }

    public b_2<T> k(float padLeft) {
        padLeft(padLeft);
        return this;
    }

    public b_2<T> l(float padBottom) {
        padBottom(padBottom);
        return this;
    }

    public b_2<T> m(float padRight) {
        padRight(padRight);
        return this;
    }

    public b_2<T> a() {
        fill();
        return this;
    }

    public b_2<T> b() {
        fillX();
        return this;
    }

    public b_2<T> c() {
        left();
        return this;
    }

    public b_2<T> d() {
        bottom();
        return this;
    }

    public b_2<T> e() {
        right();
        return this;
    }

    public T getA_5() {
        return getActor();
    }

    public float getB() {
        return getFillX();
    }

    public void setB(float fillX) {
        fill(fillX, getFillY());
    }

    public int getD_4() {
        return getAlign();
    }

    public void setD_4(int align) {
        align(align);
    }
}
