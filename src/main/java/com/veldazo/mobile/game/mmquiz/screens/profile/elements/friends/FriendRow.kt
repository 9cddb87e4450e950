/*
 * Builds one row of the friends list: a layered round picture, the name, and an optional separator
 * line. The whole row is tappable. A tap asks PlayerService to turn the Facebook id into a player
 * id on the io scheduler. When the answer carries a value, the current screen shows that player's
 * profile as a popup, opened on the main thread.
 */
package com.veldazo.mobile.game.mmquiz.screens.profile.elements.friends

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.garbevik.facebook.model.StringPair
import com.garbevik.multiplayer.GenericServiceFactory
import com.garbevik.multiplayer.players.PlayerService
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.screens.profile.OtherPlayerProfileScreen
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.AvatarImage
import io.reactivex.schedulers.Schedulers

/**
 * One Facebook friend (first = Facebook id, second = name, label = picture): picture and name, with a separator line
 * under every row but the last. A tap opens the friend's profile once the server has named the friend's player id.
 */
class FriendRow(friend: StringPair, last: Boolean) : Table() {
    init {
        // The same size is used for all three picture layers and for the picture cell, so the
        // layers line up.
        val size = Dimen.FRIEND_PROFILE_PICTURE_DIMEN.hp
        val avatar = AvatarImage()
        // A null or blank picture value skips loading, and the AvatarImage stays as created.
        friend.label?.takeIf { it.isNotBlank() }?.let { avatar.loadAvatar(it) }
        // Stack layers bottom to top: a dark tinted circle as the backdrop, the avatar sized to
        // the circle, then the circle frame drawn over it.
        val picture = Stack(UiFactory.createScaledImage(Assets.instance().circle, size).apply { color = Color.valueOf("3d3d55") },
                Container(avatar).size(size), UiFactory.createScaledImage(Assets.instance().circleFrame, size))
        add(picture).size(size).padLeft(Dimen.STANDARD_PADDING.hp)
        // A null name shows an empty label. The ellipsis cuts names that don't fit the row's
        // width.
        add(UiFactory.createWrappedLabel(friend.second ?: "", Dimen.FRIEND_PROFILE_TEXT_SIZE.hp).apply { setEllipsis("...") })
                .expandX().fillX().left().padLeft(Dimen.STANDARD_PADDING.hp).height(Dimen.FRIEND_PROFILE_ROW_HEIGHT.hp).row()
        // The separator spans both columns (picture and name) on its own line under them, so the
        // last row of a list has no line below it.
        if (!last) add(Image(UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("2c2c3d"))))
                .colspan(2).expandX().fillX().height(Dimen.SEPARATOR_LINE_HEIGHT.hp)
        // Enabling touch on the table itself lets a tap anywhere in the row, not only on its
        // children, reach the click listener.
        touchable = Touchable.enabled
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Every tap starts a new lookup, so two quick taps can open the profile twice. A
                // result with a null value opens nothing, and errors are only printed. The
                // callback is moved to the main thread because the subscription runs on the io
                // scheduler and has no observeOn.
                GenericServiceFactory.getInstance(PlayerService::class.java).facebookId2PlayerId(friend.first)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ playerId ->
                            playerId.value?.let { runOnMainThread { Game.getCurrentScreen()?.showPopup(OtherPlayerProfileScreen(it.toString())) } }
                        }, { it.printStackTrace() })
            }
        })
    }
}
