// Stand-in for libGDX's Interpolation under its ProGuard name d_2: the constants the code names (g pow2In, h pow2Out, K swing).
package com.badlogic.gdx.math;

public final class d_2 {
    public static final Interpolation g = Interpolation.pow2In;
    public static final Interpolation h = Interpolation.pow2Out;
    public static final Interpolation K = Interpolation.swing;

    private d_2() {
    }
}
