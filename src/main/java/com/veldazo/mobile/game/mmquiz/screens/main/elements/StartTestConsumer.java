/*
 * Runs a two-phase frame-rate test on an FpsTester. After one second of idle frames it computes
 * the idle rate. It then preloads textures on the io scheduler, and once they are loaded it spawns
 * five sprites, 80 ms apart. Each sprite slides off screen to the left. When the fifth slide
 * completes, the callback receives the idle and the animated rate, and measuring stops. Errors at
 * each stage are logged through the tester.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.completable.CompletablePeek;
import io.reactivex.schedulers.Schedulers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.tween.accessor.SpriteAccessor;

import java.util.concurrent.TimeUnit;

public class StartTestConsumer implements Consumer {
    final FpsTester tester;
    final BiConsumer callback;

    public StartTestConsumer(FpsTester tester, BiConsumer callback) {
        this.tester = tester;
        this.callback = callback;
    }

    @Override
    public final void accept(Object param) throws Exception {
        // The counter is reset before measuring turns on, so draw counts from zero. Timing uses
        // wall-clock time, and the idle phase ends after the one-second delay below.
        tester.frameCount = 0;

        tester.measuring = true;
        tester.startTime = System.currentTimeMillis();

        // Idle frame rate over the first second
        Single.just(0).delay(1L, TimeUnit.SECONDS)
                .doOnSuccess(new Consumer<Object>() {
                    @Override
                    public final void accept(Object param) throws Exception {
                        // Elapsed time is measured, not assumed to be one second. For example, 58
                        // frames over 1.02 s gives about 56.9 fps.
                        float elapsedSeconds = (System.currentTimeMillis() - tester.startTime) / 1000f;

                        tester.fps = (float) tester.frameCount / elapsedSeconds;
                        // Restarting the counter and the clock here means the animated rate also
                        // covers preload time.
                        tester.frameCount = 0;
                        tester.startTime = System.currentTimeMillis();

                        // Loads the textures for indices 1 to 5 on the io scheduler. An error is
                        // logged and still reaches the subscriber below, which then skips
                        // measureAction.
                        Completable preload = Completable.fromAction(new Action() {
                            @Override
                            public void run() {
                                for (int i = 1; i <= 5; i++) {
                                    String avatarUrl = "https://cdn.example/avatars/male/avatar" + i + ".jpg";
                                    tester.textureLoader.getTexture(avatarUrl);
                                }
                            }
                        })
                                .subscribeOn(Schedulers.io()).doOnError(throwable -> tester.logError(throwable));

                        // Frame rate while animating the avatars
                        Action measureAction = () -> {
                            // count is both the number of sprites emitted and the number of
                            // finished slides that ends the test.
                            int count = 5;
                            // This runs on the io thread after preloading. Indices 6 to 20 stay
                            // inside the 25-entry id list.
                            for (int i = 6; i <= 20; i++) {
                                String avatarUrl = "https://cdn.example/avatars/male/avatar" + tester.avatarIds.get(i) + ".jpg";
                                tester.textureLoader.getTexture(avatarUrl);
                            }

                            // Zipping with an 80 ms interval paces the values 1 to 5 at 0, 80,
                            // 160, 240 and 320 ms. Each value is used as an avatarIds index.
                            Observable.range(1, count)
                                    .zipWith(Observable.interval(0L, 80L, TimeUnit.MILLISECONDS), (value, tick) -> value)
                                    .doOnNext(i -> {
                                        // Integer division happens before widening, so a width of
                                        // 1081 gives 540.
                                        float centerX = Gdx.graphics.getWidth() / 2;
                                        float centerY = Gdx.graphics.getHeight() / 2;
                                        Sprite sprite = new Sprite(tester.textureLoader.getTexture("https://cdn.example/avatars/male/avatar" + tester.avatarIds.get(i) + ".jpg"));
                                        sprite.setSize(Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled, Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled);
                                        sprite.setOriginCenter();
                                        // setPosition places the sprite's lower-left corner, not
                                        // its centre, at the screen centre.
                                        sprite.setAlpha(0.01f);
                                        sprite.setPosition(centerX, centerY);
                                        // The sprite snaps to the centre, then moves left by one
                                        // screen width over 0.7 s. With a width of 1080, x goes
                                        // from 540 to -540.
                                        BaseTween<?> moveOut = Timeline.createSequence()
                                                .push(Tween.set(sprite, SpriteAccessor.typePosition()).target(centerX, centerY))
                                                .push(Tween.to(sprite, SpriteAccessor.typePosition(), 0.7f).targetRelative(-Gdx.graphics.getWidth(), 0f));
                                        // The callback fires when each slide completes. Only the
                                        // completion that brings roundCount equal to count reports
                                        // results.
                                        moveOut.setCallback(new TweenCallback() {
                                            @Override
                                            public void onEvent(int id, BaseTween<?> source) {
                                                tester.roundCount++;
                                                if (tester.roundCount == count) {
                                                    float elapsedSeconds = (System.currentTimeMillis() - tester.startTime) / 1000f;
                                                    try {
                                                        // Reports the idle rate and then the animated rate.
                                                        // A failing callback is only printed, and measuring
                                                        // is still switched off.
                                                        callback.accept(tester.fps, (float) tester.frameCount / elapsedSeconds);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    tester.measuring = false;
                                                }
                                            }
                                        });
                                        // The slide starts on the tester's manager, so it advances
                                        // in draw and its callback runs there.
                                        moveOut.start(tester.tweenManager);
                                        // This sequence lasts 0.1 s plus 0.6 s, matching the 0.7 s
                                        // slide.
                                        Timeline.createSequence()
                                                .push(Tween.set(sprite, SpriteAccessor.typeValue()).target(0f))
                                                .push(Tween.to(sprite, SpriteAccessor.typeValue(), 0.1f).target(0.001f))
                                                .push(Tween.to(sprite, SpriteAccessor.typeValue(), 0.6f).target(0f))
                                                .start(tester.tweenManager);
                                        // Sprites are added from the interval's thread while draw
                                        // iterates, which is why the list is synchronized.
                                        tester.avatarSprites.add(sprite);
                                    })
                                    .doOnError(error -> tester.logError(error))
                                    .subscribe(i -> {
                                    }, error -> tester.logError(error));
                        };

                        // measureAction sits in the onComplete slot. It runs once, on the io
                        // thread, after preload succeeds, and not at all if preload fails.
                        new CompletablePeek(preload, Functions.emptyConsumer(),
                                Functions.emptyConsumer(),
                                measureAction,
                                Functions.EMPTY_ACTION,
                                Functions.EMPTY_ACTION,
                                Functions.EMPTY_ACTION)
                                .subscribe(() -> {
                                }, error -> tester.logError(error));
                    }
                }).doOnError(error -> tester.logError(error))
                .subscribe(i -> {
                }, error -> tester.logError(error));
    }
}
