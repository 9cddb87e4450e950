// Stand-in for libGDX's Vector2 under its ProGuard name k: a(x, y) set, b(degrees) rotate, d and e read x and y.
package com.badlogic.gdx.math;

public class k extends Vector2 {
    public k a(float x, float y) {
        set(x, y);
        return this;
    }

    public k b(float degrees) {
        rotateDeg(degrees);
        return this;
    }

    public float getD() {
        return x;
    }

    public float getE() {
        return y;
    }
}
