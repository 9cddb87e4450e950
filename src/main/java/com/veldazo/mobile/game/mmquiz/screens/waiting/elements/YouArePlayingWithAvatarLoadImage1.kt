package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import c.a.c.f_2
import com.badlogic.gdx.f.a.c.m
import com.badlogic.gdx.graphics.g2d.o
import com.badlogic.gdx.graphics.n

class YouArePlayingWithAvatarLoadImage1<T>(val avatar: YouArePlayingWithAvatar,
                                           val callback: () -> Unit) : f_2<T> {

    /**
     * A null value changes nothing and skips the callback. A value of another type throws on the
     * cast.
     */
    override fun a(value: T) {
        (value as n?)?.let { image ->
            avatar.avatarFrame.apply {
                texture = image
                a(m(o(image)))
            }
            callback()
        }
    }
}
