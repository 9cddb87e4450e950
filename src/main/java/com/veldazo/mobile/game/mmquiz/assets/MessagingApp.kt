package com.veldazo.mobile.game.mmquiz.assets

/** The apps an invitation can be shared through; DEFAULT_TEXT is the platform's plain-text share. */
enum class MessagingApp {
    DEFAULT_TEXT
}
