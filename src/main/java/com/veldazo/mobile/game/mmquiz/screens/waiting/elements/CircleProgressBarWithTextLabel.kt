/*
 * Shows a circle with a percent label and a translated "of_100_players" caption under it, and
 * moves both toward the room's player count. EventBus delivers TimeTracker events to
 * onRoomFillStateChangedEvent while the element is shown or resumed, until onPause unregisters it.
 * That handler stores the count and calls setProgress, which animates the label and the circle
 * together. Each act reads the label's current value and, while animating is set, plays a pop
 * sound chosen by that value as it climbs.
 */
package com.veldazo.mobile.game.mmquiz.screens.waiting.elements

import com.squareup.otto.Subscribe
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.AvatarStyle
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.model.TimeTracker
import com.veldazo.mobile.game.mmquiz.widgets.ScaledLabel
import com.veldazo.mobile.game.mmquiz.widgets.ScreenElement
import com.veldazo.mobile.game.mmquiz.util.UiFactory

class CircleProgressBarWithTextLabel(accentColor: Color, startingPercent: Int) : ScreenElement() {

    private val progressCircle: ProgressCircle
    private val percentLabel: ScaledLabel

    /**
     * These two throttle the pop sound: act plays one only when the label value has passed
     * lastPercent and more than 100 ms have gone by since lastSoundTime.
     */
    private var lastSoundTime: Long = 0
    private var lastPercent = 0

    private var playersInRoom = 0

    var isAnimating = false
    /**
     * A Kotlin alias of isAnimating; its setter gets another JVM name because isAnimating already
     * produces a setter named setAnimating.
     */
    @set:JvmName("setAnimatingFlag") var animating by ::isAnimating

    init {
        lastPercent = startingPercent
        progressCircle = ProgressCircle(AvatarStyle.WAITING_SCREEN)
        progressCircle.setColor(Color.valueOf("1d1d2c"))
        progressCircle.setFillColor(accentColor)
        progressCircle.setProgressRange(startingPercent / 100f, 0.2f)
        progressCircle.looping = true
        progressCircle.setProgress(startingPercent / 100f)

        val fontSize = Dimen.WAITING_SCREEN_PROGRESS_FONT_LARGE.scaled
        percentLabel = UiFactory.createColoredLabel("0", fontSize, Assets.instance().fonts.largeDigits, Color.WHITE)

        percentLabel.setText("")
        percentLabel.setValue(startingPercent)
        percentLabel.setValue(startingPercent, 0.2f)


        val ofPlayers = UiFactory.createWrappedLabel(Translations.getInstance().getString("of_100_players"),
                Dimen.WAITING_SCREEN_PROGRESS_FONT_SMALL.scaled)

        val progressTable = Table()
        progressTable.add(percentLabel).row()
        progressTable.add(ofPlayers).padTop(Dimen.WAITING_SCREEN_PLAYERS_IN_ROOM_PAD_TOP.scaled)

        // Container holding the table, aligned to the center.
        val labels = Container(progressTable)
        labels.align(Align.center)
        labels.padTop(Dimen.WAITING_SCREEN_PROGRESS_TEXTS_PAD_TOP.scaled)


        addActor(progressCircle)
        addActor(labels)

        // This is the last range call made during construction. Going by how setProgress calls it,
        // the second argument is a duration, so this aims the circle at 1 over 120.
        progressCircle.setProgressRange(1f, 120f)
    }

    override fun onResume() {
        EventBus.register(this)
    }

    override fun onShow() {
        EventBus.register(this)
    }

    override fun onPause() {
        EventBus.unregister(this)
    }

    @Subscribe
    fun onRoomFillStateChangedEvent(event: TimeTracker) {
        // The event's count is the player count. Both the label and the circle then move to it
        // over 1.
        playersInRoom = event.count
        setProgress(1f)
    }

    fun setProgress(duration: Float) {
        val start = percentLabel.value.toInt()
        val diff = Math.min(playersInRoom - start, 9)

        percentLabel.setValue(playersInRoom, duration)
        // Counts map to a 0..1 fraction, so 40 players gives 0.4.
        progressCircle.setProgressRange(playersInRoom / 100f, duration)
    }

    override fun act(delta: Float) {
        super.act(delta)

        val value = percentLabel.value.toInt()

        // Example: value 30, lastPercent 27 and 150 ms since the last pop plays
        // popCircleProgress2, and 30 becomes the new lastPercent.
        if (isAnimating && value > lastPercent && System.currentTimeMillis() - lastSoundTime > 100) {
            lastSoundTime = System.currentTimeMillis()
            lastPercent = value
            // The sound is picked in bands of 25: below 25, below 50, below 75, and the fourth
            // sound from 75 up.
            SoundPlayer.instance.play(when {
                percentLabel.value.toInt() < 25 -> Assets.instance().sounds.popCircleProgress1
                percentLabel.value.toInt() < 50 -> Assets.instance().sounds.popCircleProgress2
                percentLabel.value.toInt() < 75 -> Assets.instance().sounds.popCircleProgress3
                else -> Assets.instance().sounds.popCircleProgress4
            }, 0.5f)
        }
    }

    override fun onDispose() {
        super.onDispose()
    }

    companion object {

        private val TAG = "MMQUIZ_" + CircleProgressBarWithTextLabel::class.java.simpleName
    }
}
