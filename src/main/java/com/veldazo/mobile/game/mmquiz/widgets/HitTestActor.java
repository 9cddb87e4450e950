/*
 * An Image whose touch area is a separate box in local coordinates rather than its bounds.
 */
package com.veldazo.mobile.game.mmquiz.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class HitTestActor extends Image {
    public float width, height;
    public float hitMinX, hitMaxX, hitMinY, hitMaxY;

    public HitTestActor(TextureRegion region) {
        super(region);
    }

    @Override
    public final Actor hit(float x, float y, boolean touchable) {
        // Touch hits are refused unless the actor is fully enabled.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // The ranges are half-open, so with hitMinX 0 and hitMaxX 100, x of 100 misses.
        return (x >= hitMinX && x < hitMaxX && y >= hitMinY && y < hitMaxY) ? this : null;
    }
}
