/*
 * Each constant pairs a share target's Android package with its button colours and an atlas region
 * name. icon looks the region up in Assets on every read.
 */
package com.veldazo.mobile.game.mmquiz.assets

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion

/**
 * The apps an invitation can be shared through, each with the Android package the platform's share targets;
 * DEFAULT_TEXT is the platform's plain-text share. Colours are hex strings: backgroundColor and iconColor the
 * button's circle, iconTint (and DEFAULT_TEXT's iconColor on the profile) the icon's tint.
 */
enum class MessagingApp(val packageName: String?, val backgroundColor: String, val iconColor: String, val iconTint: String?, private val iconRegion: String) {
    WHATSAPP("com.whatsapp", "25d366", "25d366", null, "share_whatsapp"),
    MESSENGER("com.facebook.orca", "0084ff", "0084ff", null, "share_messenger"),
    TELEGRAM("org.telegram.messenger", "2ca5e0", "2ca5e0", null, "share_telegram"),
    /**
     * With no package, shareIntent leaves the intent untargeted, and the system chooser lists
     * every app that shares text.
     */
    DEFAULT_TEXT(null, "ffffff", "23beab", "ffffff", "share_text");

    val icon: AtlasRegion get() = Assets.getInstance().findRegion(iconRegion)
}
