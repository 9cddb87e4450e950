/*
 * Builds a player marker as a Container holding a Stack with three layers: the player's picture
 * padded inside, a frame image over it, and a pointer image tinted with the accent color on top.
 * loadImage fetches the picture asynchronously through a TextureLoader. The two LoadImage
 * consumers handle the result: on success the texture goes into the picture, and on error the
 * default avatar is shown. The subscription is kept in disposable, so a new load or onDispose
 * cancels the one before it.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Scaling
import com.badlogic.gdx.scenes.scene2d.ui.Container
import io.reactivex.disposables.Disposable
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.texture.loader.TransformingTextureLoader as DefaultTextureProvider
import com.veldazo.mobile.game.mmquiz.texture.loader.TextureLoader
import com.veldazo.mobile.game.mmquiz.util.ImageUrls
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.AvatarImage
import com.veldazo.mobile.game.mmquiz.widgets.PlayerIcon

/**
 * UI Component for Playing with Someone
 */
class YouArePlayingWithAvatar(accentColor: Color) : PlayerIcon<Actor>() {

    val pointerIcon: Image
    val avatarFrame: AvatarImage
    val frameIcon: Image
    private val avatarTable: Container<Actor>

    var disposable: Disposable? = null
    val textureLoader: TextureLoader

    companion object {
        /**
         * Computed once for all instances: the scaled small icon height snapped by
         * ImageUrls.nearestAvatarSize, then used as the size asked for in the picture URL.
         */
        val iconHeight: Int = ImageUrls.nearestAvatarSize(Dimen.WAITING_SCREEN_PLAYER_SMALL_ICON_HEIGHT.scaled.toInt());
    }


    init {
        pointerIcon = UiFactory.createScaledImage(Assets.instance().playerPointer, Dimen.WAITING_SCREEN_PLAYER_SMALL_ICON_HEIGHT.scaled)
        pointerIcon.setColor(accentColor)

        avatarFrame = AvatarImage().apply {
            setSize(Dimen.WAITING_SCREEN_PLAYER_SMALL_ICON_HEIGHT.scaled, Dimen.WAITING_SCREEN_PLAYER_SMALL_ICON_HEIGHT.scaled)
            setOrigin(Align.center)
            setScaling(Scaling.fill)
        }

        frameIcon = UiFactory.createScaledImage(Assets.instance().playerAvatarFrame, Dimen.WAITING_SCREEN_PLAYER_SMALL_ICON_HEIGHT.scaled)

        avatarTable = Container<Actor>()
        avatarTable.pad(Dimen.WAITING_ROOM_PLAYER_AVATAR_IMAGE_PAD.scaled)
        avatarTable.fillX()
        // The extra bottom padding equals how much taller the pointer image is than it is wide,
        // which keeps the picture in the square part.
        avatarTable.padBottom(Dimen.WAITING_ROOM_PLAYER_AVATAR_IMAGE_PAD.scaled + (pointerIcon.height - pointerIcon.width))
        avatarTable.setActor(avatarFrame)
        avatarTable.fillX()
        avatarTable.fill()

        val icon = Container<Actor>(frameIcon)
        icon.fillX()
        icon.prefSize(Dimen.WAITING_SCREEN_PLAYER_SMALL_ICON_HEIGHT.scaled)

        // Actors added later draw on top, so the order is picture, then frame, then pointer.
        val stack = Stack()
        stack.addActor(avatarTable)
        stack.addActor(icon)
        stack.addActor(pointerIcon)
        setActor(stack)
        prefSize(pointerIcon.width, pointerIcon.height)
        pad(Dimen.WAITING_SCREEN_PLAYER_ICON_SPACE.scaled)
        // The origin is the pointer's centre, so scaling and rotating happen about the middle.
        setOrigin(pointerIcon.width / 2f, pointerIcon.height / 2f)

        textureLoader = TextureLoader(DefaultTextureProvider(null))

    }

    /** Shows the player's picture, at the icon's avatar size, in the frame and then calls back; the default avatar if it fails. */
    fun loadImage(url: String, callback: () -> Unit) {
        // Cancels any earlier load first, so an older result cannot replace the newer picture.
        disposable?.dispose()
        disposable = textureLoader.loadAsync(ImageUrls.withAvatarSize(url, iconHeight))
                .subscribe(YouArePlayingWithAvatarLoadImage1(this, callback), YouArePlayingWithAvatarLoadImage2(this))
    }

    fun applyAvatarFrame() {
        // Does nothing when no default avatar is loaded.
        Assets.instance().defaultAvatar?.let { avatarFrame.setDrawable(TextureRegionDrawable(it)) }
    }

    override fun onDispose() {
        super.onDispose()
        // Cancels a load that is still running.
        disposable?.dispose()
    }
}
