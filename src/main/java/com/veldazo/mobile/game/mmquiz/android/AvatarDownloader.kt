/*
 * Downloads the joining player's picture synchronously with OkHttp and decodes it into a Bitmap,
 * for use inside Observable.fromCallable on a background scheduler.
 */
package com.veldazo.mobile.game.mmquiz.android

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.Callable

class AvatarDownloader(val joinResult: MMQuizFirebaseMessagingService.FriendJoinHelper.Output): Callable<Bitmap> {
    override fun call(): Bitmap {
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(joinResult.player.pictureUrl)
                .build()

        val response = client.newCall(request).execute()
        val body = response.body()
        // A missing body or undecodable data gives a null bitmap, which surfaces as an error in
        // the Rx chain.
        val bitmap = BitmapFactory.decodeStream(body?.byteStream())
        body?.close()
        return bitmap
    }
}
