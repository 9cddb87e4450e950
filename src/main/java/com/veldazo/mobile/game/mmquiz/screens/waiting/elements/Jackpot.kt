/*
 * A one-time slot machine built from three reels, a spin button and a result label. Each tap on
 * the button calls spin(), which only runs the first time. It picks the three final symbols up
 * front, then runs one action sequence per reel. Each reel cycles its symbols for a different
 * number of steps and then shows its chosen stop. When the last reel stops, finish() pays out and
 * writes the result.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.veldazo.mobile.game.mmquiz.Game
import com.veldazo.mobile.game.mmquiz.analytics.CoinsStore
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

/**
 * A free slot machine in the waiting room, shown while the store is unavailable: one spin per
 * room; three equal symbols win coins, three coins the most.
 */
class Jackpot(private val game: Game) : BaseTable() {
    /**
     * Index 0 is the coins symbol, and finish() relies on that position for the top prize.
     */
    private val symbols = listOf(Assets.instance().coinsIconRegion, Assets.instance().heartIcon, Assets.instance().starIcon)
    /**
     * Reel i starts by showing symbols[i].
     */
    private val reels = List(3) { Image(symbols[it]) }
    private val resultLabel = UiFactory.createColoredLabel("", Dimen.JACKPOT_TITLE_TEXT_SIZE.hp, Color.valueOf("feca16"))
    /**
     * Set on the first spin and never reset, so the machine spins once for the life of this view.
     */
    private var spun = false

    init {
        pad(Dimen.JACKPOT_OUTER_CONTAINER_PAD_VERTICAL.hp, Dimen.JACKPOT_OUTER_CONTAINER_PAD_HORIZONTAL.hp,
                Dimen.JACKPOT_OUTER_CONTAINER_PAD_VERTICAL.hp, Dimen.JACKPOT_OUTER_CONTAINER_PAD_HORIZONTAL.hp)
        add(UiFactory.createLabel(Translations.instance().getString("jackpot"), Dimen.JACKPOT_TITLE_TEXT_SIZE.hp)).spaceRight(Dimen.JACKPOT_TITLE_SPACE_RIGHT.hp)
        reels.forEach {
            add(Container(it).pad(Dimen.JACKPOT_CONTAINER_PADDING.hp)).size(Dimen.JACKPOT_IMAGE_WIDTH.hp)
        }
        val start = Container(UiFactory.createLabel(Translations.instance().getString("jackpot_spin"), Dimen.JACKPOT_TITLE_TEXT_SIZE.hp)).apply {
            setBackground(UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.valueOf("23beab")), true)
            pad(Dimen.JACKPOT_CONTAINER_PADDING.hp * 2)
            touchable = Touchable.enabled
            name = "Jackpot-start"
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) = spin()
            })
        }
        add(start).minHeight(Dimen.JACKPOT_START_IMAGE_DIMEN.hp).spaceLeft(Dimen.JACKPOT_TITLE_SPACE_RIGHT.hp)
        add(resultLabel).width(Dimen.JACKPOT_RESULT_IMAGE_WIDTH.hp * 2).spaceLeft(Dimen.JACKPOT_TITLE_SPACE_RIGHT.hp)
    }

    private fun spin() {
        if (spun) return
        spun = true
        game.analytics().trackEvent("Jackpot", "spin", "")
        // MathUtils.random(n) includes n, so each stop is 0, 1 or 2, chosen independently.
        val stops = List(3) { MathUtils.random(symbols.size - 1) }
        val spinSounds = listOf(Assets.instance().sounds.jackpotSpin, Assets.instance().sounds.jackpotSpin2, Assets.instance().sounds.jackpotSpin3)
        reels.forEachIndexed { reel, image ->
            SoundPlayer.instance.play(spinSounds[reel])
            // Each reel has its own counter. ++shown modulo 3 cycles the symbols starting from
            // index 1, whatever the reel started on.
            var shown = 0
            val turn = Actions.run { image.drawable = TextureRegionDrawable(symbols[++shown % symbols.size]) }
            // Reel r turns 10 + 5·r times with a delay of 0.08 after each turn: 0.8, 1.2 and 1.6
            // seconds for reels 0, 1 and 2. The last reel therefore stops last.
            image.addAction(Actions.sequence(Actions.repeat(10 + 5 * reel, Actions.sequence(turn, Actions.delay(0.08f))),
                    Actions.run {
                        // The stop symbol replaces the last symbol shown during the turning, so
                        // what the reel shows always matches stops.
                        image.drawable = TextureRegionDrawable(symbols[stops[reel]])
                        SoundPlayer.instance.play(Assets.instance().sounds.jackpotStop)
                        // Only the last reel's stop calls finish, so the payout happens exactly
                        // once, after all three reels have stopped.
                        if (reel == reels.size - 1) finish(stops)
                    }))
        }
    }

    private fun finish(stops: List<Int>) {
        // Any two different stops pay nothing. Three coins (index 0) pay 100, and three hearts or
        // three stars pay 30. For example, [0,0,0] gives 100, [2,2,2] gives 30, and [0,1,0] gives
        // 0.
        val coins = if (stops.distinct().size > 1) 0 else if (stops[0] == 0) 100 else 30
        if (coins > 0) CoinsStore.addCoins(coins)
        // The label shows "+100" or "+30" for a win and "-" for a loss.
        resultLabel.setText(if (coins > 0) "+$coins" else "-")
    }
}
