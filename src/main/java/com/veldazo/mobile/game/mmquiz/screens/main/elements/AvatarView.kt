/*
 * Stacks a tinted circle, the default avatar image and an optional tinted frame, drawn in that
 * order, at a fixed square size.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * The player's avatar in a circle of the given size, inset by ringWidth; with showRing the circle's frame is drawn
 * around it in that width.
 */
class AvatarView(size: Float, ringWidth: Float, showRing: Boolean) : Stack() {
    init {
        setSize(size, size)
        add(Image(UiFactory.createTintedAtlasImage(Assets.instance().circle, Color.valueOf("3d3d55"))))
        // The avatar box is the size minus a ring on each side, so size 100 with ringWidth 8
        // leaves 84.
        add(Container(Image(Assets.instance().defaultAvatar)).size(size - 2 * ringWidth))
        if (showRing) add(Image(UiFactory.createTintedAtlasImage(Assets.instance().circleFrame, Color.valueOf("feca16"))))
    }
}
