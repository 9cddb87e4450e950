/*
 * A scene2d container that measures frame rate. While measuring is set, draw counts frames. On
 * every draw it also advances the tween manager by the frame delta and paints the avatar sprites.
 * StartTestConsumer, launched by start, drives the package-private counters and adds those sprites
 * from background threads. remove deletes the downloaded avatar files on a new thread and clears
 * the texture cache before the actor detaches.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.veldazo.mobile.game.mmquiz.logger.Logger2;
import com.veldazo.mobile.game.mmquiz.texture.loader.Downloader;
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureLoader;
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader;
import com.veldazo.mobile.game.mmquiz.tween.accessor.SpriteAccessor;

import io.reactivex.functions.BiConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FpsTester extends Container {
    private static final Logger2 log = new Logger2(FpsTester.class, Logger2.LogLevel.WARN);

    public Downloader downloader;
    public TextureLoader textureLoader;

    /*package-private*/ TweenManager tweenManager = new TweenManager();
    /*package-private*/ List<Sprite> avatarSprites = Collections.synchronizedList(new ArrayList<Sprite>());
    /*package-private*/ int roundCount;
    /*package-private*/ List<String> avatarIds = new ArrayList<>();

    /*package-private*/ long startTime;
    /*package-private*/ int frameCount;
    /*package-private*/ boolean measuring;
    /*package-private*/ float fps;

    /**
     * Registering SpriteAccessor lets tweens animate any Sprite. The id list ends with 25 entries:
     * six fixed ones, then 1011 to 1029. StartTestConsumer reads indices up to 20.
     */
    public FpsTester() {
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        avatarIds.add("1");
        avatarIds.add("10");
        avatarIds.add("100");
        avatarIds.add("1000");
        avatarIds.add("1001");
        avatarIds.add("1002");
        for (int i = 1011; i <= 1029; i++) {
            avatarIds.add(String.valueOf(i));
        }
    }

    /** The loader (with the file cache) of the test's avatars and the texture cache over it, as MainScreen sets them. */
    public TransformingTextureLoader getAvatarLoader() {
        // This works only while downloader holds a TransformingTextureLoader, as the setter
        // ensures; any other value makes the cast throw.
        return (TransformingTextureLoader) downloader;
    }

    public void setAvatarLoader(TransformingTextureLoader avatarLoader) {
        downloader = avatarLoader;
    }

    public TextureLoader getAvatarCache() {
        return textureLoader;
    }

    public void setAvatarCache(TextureLoader avatarCache) {
        textureLoader = avatarCache;
    }

    /** Runs the test; onTestFinished receives the idle and the animated frame rate. */
    public void start(BiConsumer onTestFinished) {
        try {
            // The test is built synchronously here; exceptions thrown while building it are
            // logged, not rethrown.
            new StartTestConsumer(this, onTestFinished).accept(null);
        } catch (Exception e) {
            logError(e);
        }
    }

    /*package-private*/ static void logError(Throwable err) {
        // Only the message is logged, so the stack trace is dropped.
        log.warn("error while testing fps " + err.getMessage());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (measuring) {
            // Frames are counted before drawing, once per draw call.
            frameCount++;
        }
        super.draw(batch, parentAlpha);

        // Tweens and their callbacks advance only while this actor is drawn, so they run on the
        // render thread.
        tweenManager.update(Gdx.graphics.getDeltaTime());

        // Sprites are added from another thread while the test runs
        synchronized (avatarSprites) {
            // Iterating a synchronized list requires holding the list's own monitor.
            for (Sprite sprite : avatarSprites) {
                sprite.draw(batch);
            }
        }
    }

    @Override
    public boolean remove() {
        // Deletion runs off the calling thread. Each of the 21 URLs is tried and any failure is
        // ignored, so one error does not stop the rest.
        new Thread(() -> {
            for (int i = 0; i < 21; i++) {
                String avatarUrl = "https://cdn.example/avatars/male/avatar" + i + ".jpg";
                try {
                    downloader.delete(avatarUrl);
                } catch (Exception e) {

                }
            }
        }).start();

        textureLoader.clear(0);

        return super.remove();
    }
}
