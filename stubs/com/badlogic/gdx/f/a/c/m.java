// Stand-in for scene2d.utils.TextureRegionDrawable under its ProGuard name: a(batch, 9 floats) is its draw.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class m extends TextureRegionDrawable implements g_2, o {
    public m(TextureRegion region) {
        super(region);
    }

    public void a(Batch batch, float x, float y, float originX, float originY, float width, float height,
                  float scaleX, float scaleY, float rotation) {
        draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }
}
