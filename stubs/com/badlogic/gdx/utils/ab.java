// Stand-in for libGDX's Scaling under its ProGuard name ab: fit and fill hand on to the real ones; a(...) is apply.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.k;

public class ab extends Scaling {
    public static final ab fit = new ab(Scaling.fit);
    public static final ab fill = new ab(Scaling.fill);

    private final Scaling scaling;

    private ab(Scaling scaling) {
        this.scaling = scaling;
    }

    @Override
    public Vector2 apply(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        return scaling.apply(sourceWidth, sourceHeight, targetWidth, targetHeight);
    }

    public k a(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        Vector2 size = apply(sourceWidth, sourceHeight, targetWidth, targetHeight);
        return new k().a(size.x, size.y);
    }
}
