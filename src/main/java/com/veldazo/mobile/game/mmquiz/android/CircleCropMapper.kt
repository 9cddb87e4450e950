/*
 * Rx map step that crops each downloaded avatar into a circle through
 * MMQuizFirebaseMessagingService.circleCrop.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.graphics.Bitmap
import io.reactivex.functions.Function

class CircleCropMapper(private val service: MMQuizFirebaseMessagingService): Function<Bitmap, Bitmap> {

    override fun apply(it: Bitmap): Bitmap {
        return MMQuizFirebaseMessagingService.circleCrop(it)
    }

}
