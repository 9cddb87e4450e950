// Stand-in for scene2d.utils.TiledDrawable under its ProGuard name: a(batch, x, y, w, h) is its draw.
package com.badlogic.gdx.f.a.c;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

public class n extends TiledDrawable implements g_2 {
    public n(TextureRegion region) {
        super(region);
    }

    public void a(Batch batch, float x, float y, float width, float height) {
        draw(batch, x, y, width, height);
    }
}
