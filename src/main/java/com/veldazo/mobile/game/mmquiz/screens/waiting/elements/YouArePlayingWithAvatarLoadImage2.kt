/*
 * Error consumer for loadImage: it ignores the error and shows the default avatar.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import io.reactivex.functions.Consumer

class YouArePlayingWithAvatarLoadImage2<T>(val avatar: YouArePlayingWithAvatar) : Consumer<T> {

    override fun accept(value: T) {
        avatar.applyAvatarFrame()
    }
}
