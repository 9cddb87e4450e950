/*
 * Builds the shop popup: a title, a line with the current coin count and a coin icon, then one
 * clickable row for each catalog item whose identifier does not contain "lives". Clicking a row
 * starts a purchase through PurchaseSystem. On success, the item's coin amount is added to
 * CoinsStore, a Notification2 is posted on the EventBus with a delay and the popup's callbacks
 * fire. Failures are logged as errors and cancellations as debug messages. The displayed coin
 * count is read once, when the popup is built.
 */
package com.veldazo.mobile.game.mmquiz.screens.shop

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.Notification2
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.screens.shop.elements.ShopItemRow
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class ShopPopup(private val game: Game) : PopupContent() {

    companion object {
        private val logger: Logger2 = Logger2(ShopPopup::class.java, Logger2.LogLevel.WARN)
    }

    init {
        val table = Table()

        // The whole table is drawn on a tinted emptyRectangle background.
        val background = UiFactory.factory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("313144"))
        table.background = background

        table.top()
        table.padLeft(0.5f * Dimen.STANDARD_PADDING.hp)
        table.padRight(0.5f * Dimen.STANDARD_PADDING.hp)
        table.padBottom(0.5f * Dimen.STANDARD_PADDING.hp)

        val title = UiFactory.factory.createLabel(Translations.getInstance().getString("shop"), Dimen.SHOP_TITLE_TEXT_SIZE.hp)

        val youHaveText = Translations.getInstance().getString("you_have")
        val youHaveTextSize = Dimen.SHOP_TITLE_YOU_HAVE_TEXT_SIZE.hp
        val youHaveColor = Color.valueOf("6c6c8a")
        val youHaveLabel = UiFactory.factory.createLabel(youHaveText, youHaveTextSize, youHaveColor)

        // This is a snapshot, so the label keeps this value even after a purchase adds coins.
        val amountText = CoinsStore.getCoins().toString()
        val amountTextSize = Dimen.SHOP_TITLE_YOU_HAVE_AMOUNT_TEXT_SIZE.hp
        val amountColor = Color.valueOf("ffcb15")
        val amountLabel = UiFactory.factory.createLabel(amountText, amountTextSize, amountColor)

        val coinsIcon = UiFactory.factory.createScaledImage(Assets.instance().coinsIcon, Dimen.SHOP_TITLE_COINS_ICON_WIDTH.hp)

        // The table uses three columns. The title spans all three, and in the second row the
        // expanding first and third columns split the spare width, which keeps the amount centred
        // between the right-aligned "you have" text and the left-aligned icon.
        table.add(title).colspan(3).row()
        table.add(youHaveLabel).expandX().spaceRight(Dimen.STANDARD_PADDING.hp * 0.5f).spaceBottom(Dimen.STANDARD_PADDING.hp).right()
        table.add(amountLabel).spaceBottom(Dimen.STANDARD_PADDING.hp)
        // The cell is sized to the icon's own width and height as createScaledImage produced them.
        table.add(coinsIcon).size(coinsIcon.width, coinsIcon.height).spaceLeft(Dimen.STANDARD_PADDING.hp * 0.5f).spaceBottom(Dimen.STANDARD_PADDING.hp).expandX().left().row()

        StoreCatalog.shopItems.forEach({ shopItem ->
            if (!shopItem.identifier.contains("lives")) {
                val itemRow = ShopItemRow(shopItem)

                itemRow.name = "ShopPopup"
                itemRow.addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        // Each click starts a new purchase request for this row's identifier with
                        // a new listener.
                        PurchaseSystem.purchase(shopItem.identifier, object : PurchaseSystem.PurchaseListener {
                            override fun onPurchased(transaction: Transaction) {
                                // Coins are added only in the success path, using the amount from
                                // the catalog item.
                                CoinsStore.addCoins(shopItem.amount)
                                EventBus.postWithThreadDelay(Notification2(), 1000)
                                // Callbacks fire only after a successful purchase; a failed or
                                // cancelled purchase leaves the popup's callbacks untouched.
                                fireCallbacks()
                            }

                            override fun onPurchaseFailed(e: Throwable) {
                                logger.error("handlePurchaseError " + e.message, e)
                            }

                            override fun onPurchaseCancelled() {
                                logger.debug("handlePurchaseCanceled")
                            }
                        })
                    }
                })
                // Every item row spans all three columns and fills the width, with standard
                // spacing below it.
                table.add(itemRow).expandX().fillX().colspan(3).spaceBottom(Dimen.STANDARD_PADDING.hp).row()
            }
        })

        // The table fills the popup's width and ends its row.
        add(table).fillX().expandX().row()
    }
}
