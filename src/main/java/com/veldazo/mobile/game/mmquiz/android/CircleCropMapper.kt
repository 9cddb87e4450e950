package com.veldazo.mobile.game.mmquiz.android

import android.graphics.Bitmap

class CircleCropMapper(private val service: MMQuizFirebaseMessagingService): c.a.c.g_2<Bitmap, Bitmap> {

    /**
     * Maps each downloaded avatar to its circular crop.
     */
    override fun a(it: Bitmap): Bitmap {
        return MMQuizFirebaseMessagingService.circleCrop(it)
    }

}
