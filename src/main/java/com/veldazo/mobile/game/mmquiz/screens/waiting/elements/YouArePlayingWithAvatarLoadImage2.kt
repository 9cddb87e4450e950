package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import c.a.c.f_2

class YouArePlayingWithAvatarLoadImage2<T>(val avatar: YouArePlayingWithAvatar) : f_2<T> {

    /**
     * Ignores the value and always shows the default avatar.
     */
    override fun a(value: T) {
        avatar.applyAvatarFrame()
    }
}
