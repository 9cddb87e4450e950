// Stand-in for libGDX's Color under its ProGuard name b_2: a(hex) is valueOf.
package com.badlogic.gdx.graphics;

public final class b_2 {
    private b_2() {
    }

    public static Color a(String hex) {
        return Color.valueOf(hex);
    }
}
