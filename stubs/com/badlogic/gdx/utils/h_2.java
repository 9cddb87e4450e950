// Stand-in for libGDX's Disposable under its ProGuard name h_2: dispose() hands on to d().
package com.badlogic.gdx.utils;

public interface h_2 extends Disposable {
    void d();

    @Override
    default void dispose() {
        d();
    }
}
