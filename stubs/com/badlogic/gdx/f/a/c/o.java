// Stand-in for scene2d.utils.TransformDrawable under its ProGuard name: a(batch, 9 floats) is its draw.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

public interface o extends TransformDrawable {
    void a(Batch batch, float x, float y, float originX, float originY, float width, float height,
           float scaleX, float scaleY, float rotation);
}
