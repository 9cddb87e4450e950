/*
 * Wraps another loader with an in-memory map from key to texture, so repeated loads of a key
 * return the same texture. Loading runs outside the lock, so two threads may load one key at once.
 * The first texture stored wins, and the other thread's texture is disposed on the GL thread.
 */
package com.veldazo.mobile.game.mmquiz.texture.loader

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Texture

/**
 * Keeps the textures its loader makes, by key, so each image is loaded once. clear(keep) disposes the least
 * recently used ones first.
 */
class TextureCache(private val loader: TextureLoader) : TextureLoader {
    /**
     * Access order: every get moves its entry to the end, so iteration starts at the least
     * recently used texture. Because reads change the map this way, they also take the lock.
     */
    private val textures = LinkedHashMap<String, Texture>(16, 0.75f, true)

    /** The texture kept under key, else the one loaded from location, then kept; null when loading fails. */
    fun get(location: String, key: String): Texture? {
        synchronized(textures) { textures[key] }?.let { return it }
        val texture = loader.load(location) ?: return null
        val kept = synchronized(textures) { textures.getOrPut(key) { texture } }
        // Two threads loaded the same key: the later texture is not kept.
        if (kept !== texture) Gdx.app.postRunnable { texture.dispose() }
        return kept
    }

    override fun load(url: String) = get(url, url)

    override fun loadAsync(textureUrl: String) = TransformingTextureLoader.loadInBackground { load(textureUrl) }

    override fun clear(keep: Int) = synchronized(textures) {
        val iterator = textures.values.iterator()
        // clear(2) on five textures disposes the three least recently used ones; clear(0) disposes
        // them all.
        while (textures.size > keep) {
            iterator.next().dispose()
            iterator.remove()
        }
    }
}
