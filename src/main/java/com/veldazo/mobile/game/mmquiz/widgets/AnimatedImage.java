/*
 * An Image that cycles through twelve frames as it draws, and slows down after 0.7 seconds.
 * setPlaying restarts or freezes the cycle.
 */
package com.veldazo.mobile.game.mmquiz.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public final class AnimatedImage extends Image {

    private float stateTime;
    private float frameDuration;
    private float currentFrameDuration;
    Drawable[] frames;
    private boolean playing = true;

    /**
     * At least twelve regions are needed; only the first twelve are used. The width and height are
     * not read.
     */
    public AnimatedImage(float width, float height, TextureRegion... regions) {
        super(regions[0]);
        frameDuration = 0.0055f;
        currentFrameDuration = frameDuration;
        frames = new Drawable[12];
        for (int i = 0; i < frames.length; i++) frames[i] = new TextureRegionDrawable(regions[i]);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The current frame is drawn first, so the frame chosen below shows on the next draw.
        super.draw(batch, parentAlpha);
        if (!playing) return;
        stateTime += Gdx.graphics.getDeltaTime();
        if (stateTime > 0.7f) {
            // After 0.7 seconds each frame lasts longer by 0.0032 per second played, which slows
            // the cycle.
            currentFrameDuration += 0.0032 * Gdx.graphics.getDeltaTime();
        }
        // With a state time of 0.05 and a frame duration of 0.0055, the value is 9.09, which gives
        // frame 9 of 12.
        int index = (int) (stateTime / currentFrameDuration) % frames.length;
        setDrawable(frames[index]);
    }

    public final void setPlaying(boolean playing) {
        // Resetting the duration and the time makes a restart begin at frame 0 at the first speed;
        // when paused, the last frame stays.
        currentFrameDuration = frameDuration;
        stateTime = 0;
        this.playing = playing;
    }
}
