/*
 * Builds a popup column of labels and buttons and refreshes the lives display from LivesService on
 * every frame. The constructor lays out the header, the heart with the count, the countdown and
 * four buttons. It then calls update() once, so the first frame already has text. act() calls
 * update() before the usual actions, so the count and countdown follow the service while the popup
 * is on stage. A purchase and the OK button end in fireCallbacks(), and the other two buttons post
 * another popup through the event bus.
 */
package com.veldazo.mobile.game.mmquiz.screens.main.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.pay.Transaction
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.MessagingApp
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog
import com.veldazo.mobile.game.mmquiz.model.PopupEvent
import com.veldazo.mobile.game.mmquiz.screens.AbstractScreen
import com.veldazo.mobile.game.mmquiz.screens.elements.BuyNoAddsPopup
import com.veldazo.mobile.game.mmquiz.screens.elements.PlayWithFriendsPopup
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.elements.HeartIcon
import com.veldazo.mobile.game.mmquiz.services.LivesService
import com.veldazo.mobile.game.mmquiz.util.UiFactory

/**
 * The lives popup, opened by a tap on the hearts (while lives are not full) or on a room when no life is left: the
 * lives the player has, in a large heart, the time until the next one comes back, and the ways to more lives.
 */
class LivesPopupNew(val game: Game) : PopupContent() {
    /**
     * The text stays empty until update() fills it in.
     */
    private val livesLabel = UiFactory.createWrappedLabel("", Dimen.LIVES_POPUP_HEART_LABEL_HEIGHT.hp)
    private val nextLifeLabel = UiFactory.createWrappedLabel("", Dimen.LIVES_POPUP_GET_MORE_LIVES_HEIGHT.hp, Color.valueOf("6c6c8a"))

    init {
        pad(Dimen.STANDARD_PADDING.hp / 2)
        add(UiFactory.createWrappedLabel(Translations.getInstance().getString("you_have"), Dimen.LIVES_POPUP_HEADER_HEIGHT.hp))
                .padTop(Dimen.LIVES_POPUP_HEADER_SPACE_TOP.hp).center().row()
        // The count is laid over the heart icon in a Stack and centered by its Container.
        val heart = Stack(HeartIcon(true), Container(livesLabel))
        add(heart).size(Dimen.LIVES_POPUP_HEART_WIDTH.hp, Dimen.LIVES_POPUP_HEART_HEIGHT.hp).spaceTop(Dimen.LIVES_POPUP_HEART_SPACE_TOP.hp).row()
        add(nextLifeLabel).spaceTop(Dimen.LIVES_POPUP_GET_MORE_LIVES_SPACE_TOP.hp).center().row()

        // More lives: the store's recharge (LivesService fills the lives when it is bought), endless lives, or a free
        // recharge by playing with friends.
        add(UiFactory.createPopupButton("recharge_lives", "LivesPopupNew-recharge") {
            PurchaseSystem.purchase(StoreCatalog.livesRecharge.identifier, object : PurchaseSystem.PurchaseListener {
                // A successful purchase closes the popup through fireCallbacks(). A failure shows
                // its message as a toast, which is empty when the error has no message. A cancel
                // leaves the popup open.
                override fun onPurchased(transaction: Transaction) = fireCallbacks()
                override fun onPurchaseFailed(throwable: Throwable) = AbstractScreen.createToast(throwable.message ?: "").show()
                override fun onPurchaseCancelled() {}
            })
        }).spaceTop(Dimen.LIVES_POPUP_RECHARGE_SPACE_TOP.hp).center().row()
        add(UiFactory.createPopupButton("remove_ads_and_get_endless_lives", "LivesPopupNew-endlessLives") {
            EventBus.post(PopupEvent(BuyNoAddsPopup()))
        }).spaceTop(Dimen.POPUP_BUTTON_SPACE_TOP.hp).center().row()
        add(UiFactory.createPopupButton("get_free_recharge", "LivesPopupNew-playWithFriends") {
            // Passes only the messaging apps that the platform reports as available, out of the
            // full list.
            EventBus.post(PopupEvent(PlayWithFriendsPopup(game, Game.platform().availableMessagingApps(MessagingApp.values().toList()))))
        }).spaceTop(Dimen.POPUP_BUTTON_SPACE_TOP.hp).center().row()
        add(UiFactory.createPopupButton("ok", "LivesPopupNew-ok") { fireCallbacks() }).spaceTop(Dimen.POPUP_BUTTON_SPACE_TOP.hp).center().row()
        update()
    }

    /**
     * Runs every frame, so the countdown ticks down each second without a separate timer.
     */
    override fun act(delta: Float) {
        update()
        super.act(delta)
    }

    /** The lives and, while they are not full, the minutes and seconds until the next one. */
    private fun update() {
        // Called first, so that count() and renewTime() already include any life that has come due
        // before the text is built.
        LivesService.refreshIfDue()
        // Milliseconds left, computed as the last renew time plus the interval minus now. The
        // value goes negative once the next life is due.
        val untilNext = LivesService.renewTime() + LivesService.renewInterval() - System.currentTimeMillis()
        livesLabel.setText(LivesService.count().toString())
        // The value is clamped at 0, so the text never shows a negative time: 125000 ms gives 2:05
        // and -3000 gives 0:00. Minutes do not wrap at 60, so 3720000 ms reads 62:00.
        nextLifeLabel.setText(if (LivesService.hasFullLives()) "" else Translations.getInstance().getString("next_life_in") +
                " %d:%02d".format(untilNext.coerceAtLeast(0) / 60_000, untilNext.coerceAtLeast(0) / 1000 % 60))
    }
}
