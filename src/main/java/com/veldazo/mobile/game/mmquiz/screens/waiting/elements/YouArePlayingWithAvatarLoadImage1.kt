/*
 * Success consumer for loadImage. It casts the value to Texture, stores it on the avatar image,
 * shows it and then runs the callback; a null value does neither.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import io.reactivex.functions.Consumer

class YouArePlayingWithAvatarLoadImage1<T>(val avatar: YouArePlayingWithAvatar,
                                           val callback: () -> Unit) : Consumer<T> {

    override fun accept(value: T) {
        (value as Texture?)?.let { image ->
            avatar.avatarFrame.apply {
                texture = image
                setDrawable(TextureRegionDrawable(TextureRegion(image)))
            }
            callback()
        }
    }
}
