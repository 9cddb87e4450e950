/*
 * Builds a popup that sells the endless-lives offer: a star image at the top, a wrapped message,
 * and a tappable price row styled as a raised button. The price comes from PurchaseSystem for the
 * offer's identifier, or a fixed fallback label pair if that price is blank. Pressing the row
 * pulses it, logs an analytics event and starts a store purchase. On desktop and in runInTestMode
 * a synthetic Transaction is posted to EventBus as a PurchaseWrapper. A successful store purchase
 * posts the real transaction the same way, and other code reacts to these posts.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.shared.mobile.game.tools.utils.StringUtils
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.ClassLevelFactory
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.runInTestMode
import com.veldazo.mobile.game.mmquiz.analytics.LoggerProxy.INSTANCE as LoggerProxy
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.ScreenMetrics
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.billing.PurchaseSystem
import com.veldazo.mobile.game.mmquiz.billing.StoreCatalog
import com.veldazo.mobile.game.mmquiz.logger.Logger2
import com.veldazo.mobile.game.mmquiz.model.PurchaseWrapper
import com.veldazo.mobile.game.mmquiz.screens.PopupContent
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class BuyNoAddsPopup: PopupContent() {

    /**
     * Created lazily through the ClassLevelFactory delegate, tagged with this class and the WARN
     * level.
     */
    private val logger by lazy(ClassLevelFactory<BuyNoAddsPopup>(this, Logger2.LogLevel.WARN))

    init {
        val uiFactory = UiFactory
        val ratePopupStar = uiFactory.createScaledImage(Assets.getInstance().ratePopupStar, Dimen.SIGN_UP_POPUP_TOP_IMAGE_WIDTH.getScaled())

        // Negative top padding lifts the star above the cell's top edge, and colspan(2) lets it
        // span both columns of the popup table.
        add(ratePopupStar)
                .size(ratePopupStar.width, ratePopupStar.height)
                .padTop(-Dimen.SIGN_UP_POPUP_TOP_PADDING_TOP.getScaled())
                .colspan(2).row()

        // Text size scales with screen density and the global scale; with density 2 and scale 1
        // the size is 36.
        val label = uiFactory.createWrappedLabel(Translations.getInstance().getString("remove_ads_and_get_endless_lives"), ScreenMetrics.screen.density * ScreenMetrics.scale * 18)
        label.reset(true)
        label.setAlignment(Align.center)

        add(label).expandX().fillX().pad(ScreenMetrics.screen.density * ScreenMetrics.scale * 15).spaceTop(ScreenMetrics.screen.density * ScreenMetrics.scale * 5).row()

        val table = Table()
        table.padLeft(ScreenMetrics.screen.density * ScreenMetrics.scale * 15).padRight(ScreenMetrics.screen.density * ScreenMetrics.scale * 15)
        // The tinted rounded rectangle becomes the background of the price row.
        val drawable = uiFactory.createTintedAtlasImage(Assets.getInstance().roundedRectangle, Color.valueOf("3d3d55"))
        table.setBackground(Image(drawable).drawable)

        // expandX with left alignment gives the "buy" label all spare width, which pushes the
        // price labels to the right edge.
        table.add(uiFactory.createWrappedLabel(Translations.getInstance().getString("buy"), Dimen.LIVES_POPUP_RECHARGE_LABEL_HEIGHT.getScaled())).expandX().left()

        val offer = StoreCatalog.INSTANCE.livesEndless

        val identifier = offer.identifier
        val stringPrice = PurchaseSystem.getPrice(identifier)
        // When no store price is available, a fixed price and a separate smaller grey currency
        // label are shown. The currency label gets a small spacing and a negative bottom pad to
        // sit against the price.
        if (StringUtils.isBlank(stringPrice)) {
            table.add(uiFactory.createWrappedLabel("6.99", Dimen.LIVES_POPUP_RECHARGE_PRICE_HEIGHT.getScaled()))
            table.add(uiFactory.createWrappedLabel("z\u0142", Dimen.LIVES_POPUP_RECHARGE_CURRENCY_HEIGHT.getScaled(), Color.valueOf("6c6c8a")))
                    .spaceLeft(Dimen.LIVES_POPUP_RECHARGE_CURRENCY_SPACE_LEFT.getScaled())
                    .padBottom(-(ScreenMetrics.screen.density * ScreenMetrics.scale * 2))
        } else {
            // The store's price string is shown as returned, as a single label with no separate
            // currency label.
            table.add(uiFactory.createWrappedLabel(stringPrice, Dimen.LIVES_POPUP_RECHARGE_PRICE_HEIGHT.getScaled()))
        }

        // A libGDX Table defaults to childrenOnly touch, so this is needed for the row itself to
        // receive the touch.
        table.touchable = Touchable.enabled
        table.name = "LivesPopupNew-setUpEndlessLives-table"
        table.addListener(object : ClickListener() {
            // The purchase starts on touchDown rather than on a full click. Returning true claims
            // the touch for this listener.
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                UiFactory.pulseActor(table, 0.015f)
                Game.instance().getAnalytics().logEvent("LivesPopup", "buy_endless_lives", "clicked")
                // The offer is read again at touch time instead of reusing the one captured when
                // the popup was built.
                val offer = StoreCatalog.INSTANCE.livesEndless

                // No store on desktop: the purchase of the offer is simulated
                if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    EventBus.post(
                            PurchaseWrapper(Transaction().also { it.identifier = offer.identifier })
                    )
                }

                // The block passed to runInTestMode posts the same synthetic transaction as the
                // desktop branch.
                runInTestMode {
                    EventBus.post(
                        PurchaseWrapper(Transaction().also { it.identifier = offer.identifier })
                    )
                }

                // The store purchase is always requested, even after a synthetic post above.
                PurchaseSystem.purchase(offer.identifier, object : PurchaseSystem.PurchaseListener {
                    override fun onPurchased(transaction: Transaction) {
                        EventBus.post(
                                PurchaseWrapper(transaction)
                        )
                    }

                    // On desktop a failed purchase is turned into a synthetic success for the
                    // endless-lives identifier.
                    override fun onPurchaseFailed(e: Throwable) {
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            EventBus.post(
                                    PurchaseWrapper(Transaction().also { it.identifier = StoreCatalog.INSTANCE.livesEndless.identifier })
                            )
                        } else {
                            logger.warn("Error while puchasing ${offer.identifier}", e)
                            // Only Exception subclasses go to LoggerProxy.report; other Throwables
                            // are only logged.
                            if (e is Exception) {
                                LoggerProxy.report(e)
                            }

                            onFailure(this@BuyNoAddsPopup)
                        }
                    }

                    // A cancelled purchase is only logged and leaves the popup as it is.
                    override fun onPurchaseCancelled() {
                        logger.info("Puchase canceled")
                    }
                })
                return true
            }
        })

        // The container takes the table's current size as its preferred size, and fill() stretches
        // the table to the container. Its 2-unit bottom pad leaves a strip of the darker layer
        // visible below.
        val tableContainer = Container<Actor>(table)
        tableContainer.prefSize(tableContainer.actor.width, tableContainer.actor.height)
        tableContainer.padBottom(ScreenMetrics.screen.density * ScreenMetrics.scale * 2)
        tableContainer.fill()

        // The darker rounded rectangle, padded 2 units from the top, sits behind the row and shows
        // only along its bottom edge.
        val divDrawable = uiFactory.createTintedAtlasImage(Assets.getInstance().roundedRectangle, Color.valueOf("272735"))
        val div = Image(divDrawable)
        val divContainer = Container(div)
        divContainer.prefSize(divContainer.actor.width, divContainer.actor.height)
        divContainer.padTop(ScreenMetrics.screen.density * ScreenMetrics.scale * 2)
        divContainer.fill()

        // Stack draws children in the order they are added, so the darker layer is drawn first and
        // the price row covers it.
        val btn = Stack()
        btn.addActor(divContainer)
        btn.addActor(tableContainer)

        // The button gets a fixed height of 50 scaled units and 20 units of side padding.
        add(btn).expandX().fillX().height(ScreenMetrics.screen.density*ScreenMetrics.scale*50).padLeft(ScreenMetrics.screen.density*ScreenMetrics.scale*20).padRight(ScreenMetrics.screen.density*ScreenMetrics.scale*20).padBottom(ScreenMetrics.screen.density*ScreenMetrics.scale*10)
    }

    companion object {

        /**
         * Called from onPurchaseFailed with this popup, only on non-desktop platforms.
         */
        private fun onFailure(popup: BuyNoAddsPopup) {
        }

    }

}
