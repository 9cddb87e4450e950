package com.veldazo.mobile.game.mmquiz.screens.main.elements;

import a.a.c_2;

import c.a.c.a_2;
import c.a.c.b_2;
import c.a.c.f_2;
import c.a.m;
import c.a.s;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.veldazo.mobile.game.mmquiz.assets.Dimen;
import com.veldazo.mobile.game.mmquiz.tween.accessor.SpriteAccessor;

import java.util.concurrent.TimeUnit;

/**
 * Two-phase frame-rate test. It measures idle fps over about one second, then fps while five
 * avatar sprites animate, and passes both values to callback.
 */
public class StartTestConsumer implements f_2 {
    final FpsTester tester;
    final b_2 callback;

    public StartTestConsumer(FpsTester tester, b_2 callback) {
        this.tester = tester;
        this.callback = callback;
    }

    @Override
    public final void a(Object param) throws Exception {
        // frameCount is reset before measuring is set, so draw() counts from zero.
        tester.frameCount = 0;

        tester.measuring = true;
        tester.startTime = System.currentTimeMillis();

        // Idle frame rate over the first second
        s.a(0).a(1L, TimeUnit.SECONDS)
                .a(new f_2() {
                    @Override
                    public final void a(Object param) throws Exception {
                        // Elapsed time comes from the wall clock, not the nominal delay. For
                        // example, 58 frames in 1.02 s gives about 56.9 fps.
                        float elapsedSeconds = (System.currentTimeMillis() - tester.startTime) / 1000f;

                        tester.fps = (float) tester.frameCount / elapsedSeconds;
                        // Restarting the counter and the clock makes the second phase cover only
                        // the animation.
                        tester.frameCount = 0;
                        tester.startTime = System.currentTimeMillis();

                        // Requests textures for avatar numbers 1 to 5. Errors go to logError.
                        c.a.b_2 preload = c.a.b_2.a(new a_2() {
                            @Override
                            public void a() {
                                for (int i = 1; i <= 5; i++) {
                                    String avatarUrl = "https://cdn.example/avatars/male/avatar" + i + ".jpg";
                                    tester.textureLoader.getTexture(avatarUrl);
                                }
                            }
                        })
                                .a(c.a.h.a_2.b()).a(throwable -> tester.logError(throwable));

                        // Frame rate while animating the avatars
                        a_2 measureAction = () -> {
                            // count is both the number of sprites created and the roundCount value
                            // that ends the test.
                            int count = 5;
                            // Requests textures for avatarIds indices 6 to 20. The list holds 25
                            // entries, so these indices stay in range.
                            for (int i = 6; i <= 20; i++) {
                                String avatarUrl = "https://cdn.example/avatars/male/avatar" + tester.avatarIds.get(i) + ".jpg";
                                tester.textureLoader.getTexture(avatarUrl);
                            }

                            // Each value from 1 to count is paired with an 80 ms tick, so the
                            // sprites start staggered.
                            m.a(1, count)
                                    .a(m.a(0L, 80L, TimeUnit.MILLISECONDS), (value, tick) -> value)
                                    .b(i -> {
                                        float w = Gdx.graphics.getWidth() / 2;
                                        float h = Gdx.graphics.getHeight() / 2;
                                        Sprite sprite = new Sprite(tester.textureLoader.getTexture("https://cdn.example/avatars/male/avatar" + tester.avatarIds.get(i) + ".jpg"));
                                        sprite.setSize(Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled, Dimen.GAME_SCREEN_PLAYERS_LEFT_CONTAINER_SIZE.scaled);
                                        sprite.setOriginCenter();
                                        sprite.setAlpha(0.01f);
                                        sprite.setPosition(w, h);
                                        a.a.a_2 moveOut = c_2.j()
                                                .a(a.a.d_2.a(sprite, SpriteAccessor.typePosition()).a(w, h))
                                                .a(a.a.d_2.a(sprite, SpriteAccessor.typePosition(), 0.7f).b(-Gdx.graphics.getWidth(), 0f));
                                        moveOut.h = new a.a.f_2() {
                                            @Override
                                            public void a(int id) {
                                                // Every call adds one round. The call that brings
                                                // roundCount to count reports both rates and stops
                                                // frame counting.
                                                tester.roundCount++;
                                                if (tester.roundCount == count) {
                                                    float elapsedSeconds = (System.currentTimeMillis() - tester.startTime) / 1000f;
                                                    try {
                                                        // Arguments are the idle fps, then the animation
                                                        // fps. For example, 60 frames over 2.0 s gives 30.
                                                        callback.a(tester.fps, (float) tester.frameCount / elapsedSeconds);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // measuring is cleared after the callback, so a
                                                    // callback failure, which is only printed, still
                                                    // ends counting.
                                                    tester.measuring = false;
                                                }
                                            }
                                        };
                                        ((c_2) moveOut).a(tester.deltaTimer);
                                        c_2.j()
                                                .a(a.a.d_2.a(sprite, SpriteAccessor.typeValue()).d(0f))
                                                .a(a.a.d_2.a(sprite, SpriteAccessor.typeValue(), 0.1f).d(0.001f))
                                                .a(a.a.d_2.a(sprite, SpriteAccessor.typeValue(), 0.6f).d(0f))
                                                .a(tester.deltaTimer);
                                        // The sprite is added only after its tweens are set up.
                                        // draw() iterates this list under its lock.
                                        tester.avatarSprites.add(sprite);
                                    })
                                    .doOnError(t -> tester.logError(t))
                                    .subscribe(i -> {
                                    }, t -> tester.logError(t));
                        };

                        preload.a(c.a.d.b.a_2.b(),
                                c.a.d.b.a_2.b(),
                                measureAction,
                                c.a.d.b.a_2.c_4,
                                c.a.d.b.a_2.c_4,
                                c.a.d.b.a_2.c_4)
                                .a(() -> {
                                }, t -> tester.logError(t));
                    }
                }).b(t -> tester.logError(t))
                .a(i -> {
                }, t -> tester.logError(t));
    }
}
