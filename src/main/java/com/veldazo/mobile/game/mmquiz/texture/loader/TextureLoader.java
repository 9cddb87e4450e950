package com.veldazo.mobile.game.mmquiz.texture.loader;

import io.reactivex.Single;

import com.badlogic.gdx.graphics.Texture;

public interface TextureLoader {

    /**
     * Receives the texture once it has finished loading.
     */
    interface LoadCallback {
        void onLoaded(Texture texture);
    }

    Texture load(String url);

    Single<Texture> loadAsync(String textureUrl);

    /**
     * The texture for the URL, from the loader's cache where it keeps one.
     */
    default Texture getTexture(String url) {
        return load(url);
    }

    /**
     * Disposes cached textures until at most keep are left; a loader that caches nothing has nothing to clear.
     */
    default void clear(int keep) {
    }
}
