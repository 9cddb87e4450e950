/*
 * RoundEndEvent is an empty class; it carries no fields or methods.
 */
package com.veldazo.mobile.game.mmquiz.model

class RoundEndEvent
