/*
 * OkHttp callback that reads the response body as a plain-text integer and posts a non-modal
 * warning popup when that integer is positive. Network failures go to an empty handler, so nothing
 * happens and the checked flag stays unset.
 */
package com.veldazo.mobile.game.mmquiz.screens.main

import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.screens.elements.LastSupportedVersionWarningPopup
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class LastSupportedVersionCallback : Callback {
    override fun onFailure(call: Call?, e: IOException?) {

    }

    override fun onResponse(call: Call?, response: Response?) {
        // Set as soon as any response arrives, even one with no body or with text that is not a
        // number.
        MainScreen.isLastVersionChecked = true

        val body = response?.body()
        if (null != body) {
            // Stays 0 when parsing fails, for example a body of "abc", so no popup is shown; a
            // body of "3" parses to 3 and shows it.
            var lastSupportedVersion = 0
            try {
                lastSupportedVersion = body.string()!!.toInt()
            } catch (e: Exception) {
            }

            if (lastSupportedVersion > 0) {
                EventBus.post(PopupEvent(LastSupportedVersionWarningPopup(), false))
            }
            body.close()
        }
    }


}
