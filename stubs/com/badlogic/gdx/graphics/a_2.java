// Stand-in for libGDX's Camera under its ProGuard name a_2, for the first commit's viewport copy (utils/c): a() hands a (position), j and k (viewport size) to the camera and updates it.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.l;

public abstract class a_2 extends Camera {
    public final l a = new l();
    public float j;
    public float k;

    public final void a() {
        position.set(a);
        viewportWidth = j;
        viewportHeight = k;
        update();
    }
}
