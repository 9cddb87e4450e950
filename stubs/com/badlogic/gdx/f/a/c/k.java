// Stand-in for scene2d.utils.ScissorStack under its ProGuard name: a is calculateScissors.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public final class k {
    private k() {
    }

    public static void a(Camera camera, float viewportX, float viewportY, float viewportWidth, float viewportHeight,
                         Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
        ScissorStack.calculateScissors(camera, viewportX, viewportY, viewportWidth, viewportHeight, batchTransform, area, scissor);
    }
}
