// Stand-in for libGDX's HdpiUtils under its ProGuard name g_2: a and b are toBackBufferX and toBackBufferY.
package com.badlogic.gdx.graphics.glutils;

public final class g_2 {
    private g_2() {
    }

    public static int a(int logicalX) {
        return HdpiUtils.toBackBufferX(logicalX);
    }

    public static int b(int logicalY) {
        return HdpiUtils.toBackBufferY(logicalY);
    }
}
