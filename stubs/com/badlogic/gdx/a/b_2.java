// Stand-in for libGDX's AssetErrorListener under its ProGuard name b_2: error(descriptor, throwable) hands on to a(throwable).
package com.badlogic.gdx.a;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;

public interface b_2 extends AssetErrorListener {
    void a(Throwable throwable);

    @Override
    default void error(AssetDescriptor asset, Throwable throwable) {
        a(throwable);
    }
}
