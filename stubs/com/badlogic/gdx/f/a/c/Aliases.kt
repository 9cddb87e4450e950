// Stand-ins for scene2d.utils' ClickListener and drawables under the readable names in the ProGuard package.
package com.badlogic.gdx.f.a.c

typealias ClickListener = com.badlogic.gdx.scenes.scene2d.utils.ClickListener
typealias Drawable = com.badlogic.gdx.scenes.scene2d.utils.Drawable
typealias NinePatchDrawable = com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
typealias TextureRegionDrawable = com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
