/*
 * Lets a loader that keeps downloaded files forget the one for a URL.
 */
package com.veldazo.mobile.game.mmquiz.texture.loader

/** Keeps the files it downloads; delete drops the one kept for a URL. */
interface Downloader {
    fun delete(url: String)
}
