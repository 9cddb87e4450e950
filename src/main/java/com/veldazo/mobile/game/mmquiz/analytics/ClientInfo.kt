package com.veldazo.mobile.game.mmquiz.analytics

import java.util.Locale

/** What the client reports about itself. */
object ClientInfo {
    /** The device's language, e.g. "en". */
    @JvmStatic fun defaultLanguage(): String = Locale.getDefault().language
}
