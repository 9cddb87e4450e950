/*
 * Carries popup content and a dismissible flag, which defaults to true.
 */
package com.veldazo.mobile.game.mmquiz.model

import com.veldazo.mobile.game.mmquiz.screens.PopupContent

class PopupEvent(val popupContent: PopupContent, val dismissible: Boolean = true)
