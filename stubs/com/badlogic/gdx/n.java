// Stand-in for com.badlogic.gdx.Screen under its ProGuard name (AbstractScreen imports it as Screen): show, pause,
// resume, hide and dispose hand on to a(), b(), c(), d() and e(); a(delta) is render(delta).
package com.badlogic.gdx;

public interface n extends Screen {
    default void a() {
    }

    default void b() {
    }

    default void c() {
    }

    default void d() {
    }

    default void e() {
    }

    default void a(float delta) {
        render(delta);
    }

    @Override
    default void show() {
        a();
    }

    @Override
    default void pause() {
        b();
    }

    @Override
    default void resume() {
        c();
    }

    @Override
    default void hide() {
        d();
    }

    @Override
    default void dispose() {
        e();
    }
}
