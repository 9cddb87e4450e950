/*
 * Shows a bar of paid power-up buttons and lets them be used only while a question is open, driven
 * by bus events. The constructor builds one button per entry of the price map, keeps it in
 * hintButtons so later calls can dim or disable it by PowerUp, and leaves the bar closed. A
 * QuestionRecord opens the bar, and an AnswerRecord or a QuestionResultEvent closes it, each
 * switched onto the main thread. A tap runs use(), which checks the coins, charges them and
 * disables only the tapped button, so only the next setOpen(true) turns it back on.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.PowerUp
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord
import com.veldazo.mobile.game.mmquiz.model.FontSize
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.model.ScreenWrapper
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.stats.StatChangedEvent
import com.veldazo.mobile.game.mmquiz.stats.StatName
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/**
 * The three power-ups, paid in coins, each usable once a question while it is open: a tap with
 * enough coins takes them and posts the PowerUp for the answer buttons and, wrapped in a
 * ScreenWrapper, for the analytics; without enough coins it posts FontSize, which shakes the coins icon.
 */
class HintsBar : BaseTable() {
    /**
     * Price in coins per power-up. mapOf keeps insertion order, so the buttons appear left to
     * right in this order, and adding an entry adds a button with no other change.
     */
    private val hints = mapOf(PowerUp.HINT_ELIMINATE_WRONG_ANSWER to 20, PowerUp.HINT_ASK_AUDIENCE to 15, PowerUp.HINT_SECOND_CHANCE to 10)
    private val hintButtons = HashMap<PowerUp, Table>()
    /**
     * True only between a QuestionRecord and the next AnswerRecord or QuestionResultEvent; use()
     * ignores taps while it is false.
     */
    private var open = false

    init {
        background = UiFactory.createTintedAtlasImage(Assets.instance().emptyRectangle, Color.valueOf("252534"))
        hints.forEach { (powerUp, price) ->
            val button = Table().apply {
                touchable = Touchable.enabled
                name = "HintsBar-$powerUp"
                // The translation key is the enum name in lower case, so HINT_ASK_AUDIENCE reads
                // the string "hint_ask_audience".
                add(UiFactory.createLabel(Translations.instance().getString(powerUp.name.lowercase()), Dimen.GAME_SCREEN_HINTS_TEXT_SIZE.hp)).colspan(2).row()
                add(UiFactory.createColoredLabel("$price", Dimen.GAME_SCREEN_HINTS_TEXT_SIZE.hp, Color.valueOf("feca16"))).spaceRight(Dimen.GAME_SCREEN_HINTS_SPACE_RIGHT.hp)
                add(UiFactory.createSpriteImage(Assets.instance().coinsIconRegion, Dimen.GAME_SCREEN_HINTS_ICON_HEIGHT.hp))
                addListener(object : ClickListener() {
                    // The listener captures this entry's powerUp and price, so each button charges
                    // its own price.
                    override fun clicked(event: InputEvent?, x: Float, y: Float) = use(powerUp, price)
                })
            }
            hintButtons[powerUp] = button
            add(button).expandX().height(Dimen.GAME_SCREEN_HINTS_BAR_HEIGHT.hp)
        }
        // The bar starts closed and dimmed, so nothing can be bought before the first question
        // opens it.
        setOpen(false)
    }

    private fun use(powerUp: PowerUp, price: Int) {
        // The !! holds because init made a button for every key of hints. The disabled check stops
        // a second purchase of the same power-up within one question.
        if (!open || hintButtons[powerUp]!!.touchable == Touchable.disabled) return
        // A price equal to the balance is allowed: with 15 coins the 15-coin power-up goes through
        // and leaves 0. When coins are short, nothing is charged.
        if (CoinsStore.getCoins() < price) {
            EventBus.post(FontSize())
            return
        }
        // The charge comes first, so the balance is already reduced when the events below are
        // posted.
        CoinsStore.addCoins(-price)
        // Only the tapped button is disabled and dimmed. It stays that way until setOpen(true) on
        // the next question resets every button.
        hintButtons[powerUp]!!.touchable = Touchable.disabled
        hintButtons[powerUp]!!.color.a = 0.4f
        EventBus.post(StatChangedEvent(StatName.HINT_USED, 1f))
        // The same PowerUp goes out twice, once bare and once wrapped, so subscribers of either
        // type receive it.
        EventBus.post(powerUp)
        EventBus.post(ScreenWrapper(powerUp))
    }

    private fun setOpen(open: Boolean) {
        this.open = open
        // This resets every button, including any that use() disabled. Opening undoes the last
        // question's purchases and closing locks all of them; alpha 0.4 matches the dimming in
        // use().
        hintButtons.values.forEach {
            it.touchable = if (open) Touchable.enabled else Touchable.disabled
            it.color.a = if (open) 1f else 0.4f
        }
    }

    @Subscribe
    fun onQuestionStart(event: QuestionRecord) = runOnMainThread { setOpen(true) }

    @Subscribe
    fun onAnswered(event: AnswerRecord) = runOnMainThread { setOpen(false) }

    @Subscribe
    fun onQuestionEnd(event: QuestionResultEvent) = runOnMainThread { setOpen(false) }

    override fun onShow() = EventBus.register(this)
    override fun onResume() = EventBus.register(this)
    override fun onPause() = EventBus.unregister(this)
    override fun onDispose() = EventBus.unregister(this)
}
