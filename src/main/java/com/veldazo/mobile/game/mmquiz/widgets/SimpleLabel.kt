package com.veldazo.mobile.game.mmquiz.widgets

import com.badlogic.gdx.scenes.scene2d.ui.Label

/** A plain label in the given style, for text that the distance-field font cannot draw. */
class SimpleLabel(text: CharSequence, style: LabelStyle) : Label(text, style)
