package com.veldazo.mobile.game.mmquiz.texture.loader;

import c.a.s;

import com.badlogic.gdx.graphics.n;

public interface TextureLoader {

    /**
     * Receives the texture once it has finished loading.
     */
    interface LoadCallback {
        void onLoaded(n texture);
    }

    n load(String url);

    s<n> loadAsync(String textureUrl);
}
