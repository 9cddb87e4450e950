// Stand-in for libGDX's MathUtils under its ProGuard name e_2: a(radians) is sin.
package com.badlogic.gdx.math;

public final class e_2 {
    private e_2() {
    }

    public static float a(float radians) {
        return MathUtils.sin(radians);
    }
}
