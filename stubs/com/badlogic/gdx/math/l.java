// Stand-in for libGDX's Vector3 under its ProGuard name l: a(x, y, z) is set.
package com.badlogic.gdx.math;

public class l extends Vector3 {
    public l a(float x, float y, float z) {
        set(x, y, z);
        return this;
    }
}
