/*
 * Loads a picture through a texture loader and, when it arrives on the GL thread, stores it and
 * sets it as the image's drawable. loadImage and loadAvatar share one cache of circle-cropped
 * pictures kept as files under "avatars". setImage makes a new loader on every call, so its
 * pictures are kept as files but are neither held in memory nor shared between images.
 */
package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureCache
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureLoader
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader
import com.veldazo.mobile.game.mmquiz.util.CircleCrop

/** An image that shows a player's picture, loaded from its URL (cropped to a circle by default). */
open class AvatarImage : Image() {
    /** The picture shown, once loaded. */
    var texture: Texture? = null

    /** Loads the picture and shows it, then calls back on the GL thread; a picture that fails to load leaves the image as it is. */
    fun loadImage(url: String, callback: () -> Unit) = show(avatars, url, callback)

    fun loadAvatar(url: String) = loadImage(url) {}

    /** As loadImage, cropped to a circle (with a smoothed rim) or not, and kept as a file in cacheDirectory. */
    fun setImage(url: String, circle: Boolean, smooth: Boolean, cacheDirectory: String, callback: () -> Unit) =
            show(TransformingTextureLoader(if (circle) CircleCrop(smooth) else null).apply { setCacheDirectory(cacheDirectory) }, url, callback)

    private fun show(loader: TextureLoader, url: String, callback: () -> Unit) {
        // Both loader paths deliver on the GL thread, where setting the drawable is allowed; an
        // error leaves texture and drawable as they were.
        loader.loadAsync(url).subscribe({ loaded ->
            texture = loaded
            drawable = TextureRegionDrawable(loaded)
            callback()
        }, { })
    }

    companion object {
        /** Pictures are shared between the images that show them and kept as files in "avatars". */
        private val avatars = TextureCache(TransformingTextureLoader(CircleCrop(true)).apply { setCacheDirectory("avatars") })
    }
}
