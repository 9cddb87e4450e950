// Stand-in for libGDX's Sprite under its ProGuard name l: a() setOriginCenter, a(w, h) setSize, e() height, f() and g() origin.
package com.badlogic.gdx.graphics.g2d;

public class l extends Sprite {
    public l(TextureRegion region) {
        super(region);
    }

    public void a() {
        setOriginCenter();
    }

    public void a(float width, float height) {
        setSize(width, height);
    }

    public float e() {
        return getHeight();
    }

    public float f() {
        return getOriginX();
    }

    public float g() {
        return getOriginY();
    }
}
