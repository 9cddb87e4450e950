/*
 * Builds one Table per AnswerVariant once; then, on each QuestionRecord, refills the labels,
 * shuffles the rows and resets colours and touchability. The state shared between events is
 * question, chosen, startMillis, deadlineMillis and secondChance. onQuestionStart sets it, onTap
 * reads it to accept or drop taps, and onQuestionEnd closes the deadline and colours by chosen.
 * The four public flags are read when an event arrives. The bus handlers get events only between
 * onShow or onResume and onPause or onDispose.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.squareup.otto.Subscribe
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.PowerUp
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.events.AnswersAnimatedEvent
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.runOnMainThread
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable
import com.garbevik.multiplayer.to.AnswerVariant
import com.garbevik.multiplayer.to.QuestionTO
import java.util.EnumMap

/**
 * The four answers of the current question in shuffled order. A tap while the question runs posts
 * the AnswerRecord; the question's result then colours the right answer (and a wrong choice), shows
 * how many players took each answer and posts AnswersAnimatedEvent. The result popup shows a past
 * question with it, untouchable and without the sounds.
 */
class AnswerButtons(private val accentColor: Color, private val font: BitmapFont,
                    private val textSize: Float = Dimen.GAME_SCREEN_ANSWER_TEXT_SIZE.hp,
                    private val buttonHeight: Float = Dimen.GAME_SCREEN_ANSWER_BUTTON_HEIGHT.hp) : BaseTable() {
    /**
     * An EnumMap, so buttons.keys iterates in AnswerVariant's declaration order, and the order on
     * screen comes only from the shuffle in onQuestionStart.
     */
    val buttons = EnumMap<AnswerVariant, Table>(AnswerVariant::class.java)
    private val labels = EnumMap<AnswerVariant, Label>(AnswerVariant::class.java)
    private val statLabels = EnumMap<AnswerVariant, Label>(AnswerVariant::class.java)
    /**
     * Always set, since the constructor calls createButtons. It points at the label that shows the
     * correct answer's text.
     */
    lateinit var correctAnswerLabel: Label
    val correctColor: Color = Color.valueOf("23beab")
    private val wrongColor = Color.valueOf("ff0e6c")
    private val buttonColor = Color.valueOf("3d3d55")

    /** The answers appear at once at a question's start instead of one after another. */
    var showAtOnce = false
    /** Seconds between the question's result and the reveal of its right answer. */
    var revealDelay = 0.5f
    /** The reveal plays the right or wrong sound and then posts AnswersAnimatedEvent. */
    var revealWithSound = true
    /** The answers fade out a while after the reveal, before the next question. */
    var fadeOutAfterReveal = true

    private var question: QuestionTO? = null
    private var chosen: AnswerVariant? = null
    private var startMillis = 0L
    private var deadlineMillis = 0L
    /**
     * Set by HINT_SECOND_CHANCE and cleared at each question's start or by the first wrong tap it
     * absorbs.
     */
    private var secondChance = false

    init {
        createButtons()
        // nothing to show before the first question
        isVisible = false
    }

    fun createButtons() {
        clearChildren()
        // All four variants are filled from this list, so the !! lookups below always find a
        // value.
        for (variant in listOf(AnswerVariant.CORRECT, AnswerVariant.B, AnswerVariant.C, AnswerVariant.D)) {
            val label = UiFactory.createColoredWrappedLabel(font, "", textSize, Color.WHITE).apply { setAlignment(Align.center) }
            val stat = UiFactory.createBitmapLabel(font, "", Dimen.GAME_SCREEN_ANSWER_BUTTON_PLAYER_STAT_TEXT_SIZE.hp, Color.WHITE)
            val button = Table().apply {
                background = UiFactory.createTintedAtlasImage(Assets.instance().roundedRectangle, Color.WHITE)
                // Actions.alpha changes the actor's own Color object, so without a copy every
                // button sharing buttonColor would fade together.
                color = buttonColor.cpy()
                touchable = Touchable.enabled
                name = "AnswerButtons-$variant"
                add(label).expandX().fillX().pad(Dimen.STANDARD_PADDING.hp / 2)
                add(stat).width(Dimen.GAME_SCREEN_ANSWER_BUTTON_PLAYER_STAT_ICON_HEIGHT.hp * 3).padRight(Dimen.STANDARD_PADDING.hp / 2)
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) = onTap(variant)
                })
            }
            buttons[variant] = button
            labels[variant] = label
            statLabels[variant] = stat
        }
        correctAnswerLabel = labels[AnswerVariant.CORRECT]!!
        // This first layout is not shuffled; the rows are re-added in random order at each
        // question.
        layoutButtons(buttons.keys.toList())
    }

    private fun layoutButtons(order: List<AnswerVariant>) {
        clearChildren()
        order.forEach { add(buttons[it]).expandX().fillX().height(buttonHeight).spaceBottom(Dimen.STANDARD_PADDING.hp / 2).row() }
    }

    private fun onTap(variant: AnswerVariant) {
        // Taps are dropped before any question, after an answer is chosen, and on a struck-out
        // button.
        if (question == null || chosen != null || buttons[variant]!!.touchable == Touchable.disabled) return
        // For example, with a 10000 ms duration a tap 10001 ms after the start is dropped; a
        // deadline of 0 means there is no limit.
        if (deadlineMillis > 0 && System.currentTimeMillis() > deadlineMillis) return
        if (variant != AnswerVariant.CORRECT && secondChance) {
            // the second chance takes the first wrong tap back: the answer is struck out, not sent
            secondChance = false
            buttons[variant]!!.touchable = Touchable.disabled
            buttons[variant]!!.addAction(Actions.alpha(0.3f, 0.2f))
            return
        }
        // chosen is set before the post, so any later tap, even on the same frame, is dropped by
        // the check above.
        chosen = variant
        buttons[variant]!!.color = accentColor.cpy()
        // The record carries the variant, whether it is the right one, and the milliseconds since
        // the question started.
        EventBus.post(AnswerRecord(variant, variant == AnswerVariant.CORRECT, System.currentTimeMillis() - startMillis))
    }

    /** Shows the question's answers; the record's duration is its time to answer (0: none). */
    @Subscribe
    fun onQuestionStart(event: QuestionRecord) = runOnMainThread {
        val newQuestion = event.question
        question = newQuestion
        chosen = null
        secondChance = false
        startMillis = System.currentTimeMillis()
        // For example, a duration of 10000 at start time t gives t + 10000, and a duration of 0
        // leaves 0, which onTap reads as no limit.
        deadlineMillis = if (event.duration > 0) startMillis + event.duration else 0L
        // Clearing actions and restoring alpha undoes a fade-out or a pending reveal left from the
        // previous question.
        clearActions()
        color.a = 1f
        isVisible = true
        val texts = mapOf(AnswerVariant.CORRECT to newQuestion.correctAnswer, AnswerVariant.B to newQuestion.answerB,
                AnswerVariant.C to newQuestion.answerC, AnswerVariant.D to newQuestion.answerD)
        val order = buttons.keys.shuffled()
        order.forEachIndexed { i, variant ->
            labels[variant]!!.setText(texts[variant])
            statLabels[variant]!!.setText("")
            buttons[variant]!!.apply {
                clearActions()
                color = buttonColor.cpy()
                // Each button fades in 0.1 s after the one above it, so the fourth waits 0.3 s and
                // is fully shown at 0.5 s.
                if (!showAtOnce) addAction(Actions.sequence(Actions.alpha(0f), Actions.delay(0.1f * i), Actions.alpha(1f, 0.2f)))
                touchable = Touchable.enabled
            }
        }
        layoutButtons(order)
    }

    /** Reveals the right answer and how many players took each one. */
    @Subscribe
    fun onQuestionEnd(event: QuestionResultEvent) = runOnMainThread {
        val result = event.result
        question = question ?: return@runOnMainThread
        // Any clock time is past 1, so from here every tap fails onTap's deadline check until the
        // next question.
        deadlineMillis = 1L
        val reveal = {
            buttons[AnswerVariant.CORRECT]!!.color = correctColor.cpy()
            chosen?.takeIf { it != AnswerVariant.CORRECT }?.let { buttons[it]!!.color = wrongColor.cpy() }
            val counts = mapOf(AnswerVariant.CORRECT to result.getaAnswers(), AnswerVariant.B to result.getbAnswers(),
                    AnswerVariant.C to result.getcAnswers(), AnswerVariant.D to result.getdAnswers())
            counts.forEach { (variant, count) -> statLabels[variant]!!.setText(count.toString()) }
            if (revealWithSound) {
                // With no answer chosen, chosen is not CORRECT, so the wrong sound plays.
                SoundPlayer.instance.play(if (chosen == AnswerVariant.CORRECT) Assets.instance().sounds.correctAnswer else Assets.instance().sounds.wrongAnswer)
                // With revealDelay at 0.5, AnswersAnimatedEvent is posted 1.5 s after the result,
                // and the fade below starts at 2.5 s and ends at 2.8 s.
                addAction(Actions.sequence(Actions.delay(1f), Actions.run { EventBus.post(AnswersAnimatedEvent()) }))
            }
            if (fadeOutAfterReveal) addAction(Actions.sequence(Actions.delay(2f), Actions.fadeOut(0.3f)))
        }
        // A delay of 0 or less reveals within this call. Otherwise the reveal runs as an action on
        // this table, and the clearActions at the next question's start cancels it if it is still
        // pending.
        if (revealDelay <= 0f) reveal() else addAction(Actions.sequence(Actions.delay(revealDelay), Actions.run(Runnable(reveal))))
    }

    /** The hints: two wrong answers struck out, the audience's guess shown, or one wrong tap forgiven. */
    @Subscribe
    fun onPowerUp(powerUp: PowerUp) = runOnMainThread {
        when (powerUp) {
            // Two of the three wrong answers are picked at random and disabled, so onTap ignores
            // them.
            PowerUp.HINT_ELIMINATE_WRONG_ANSWER -> listOf(AnswerVariant.B, AnswerVariant.C, AnswerVariant.D).shuffled().take(2).forEach {
                buttons[it]!!.touchable = Touchable.disabled
                buttons[it]!!.addAction(Actions.alpha(0.3f, 0.2f))
            }
            PowerUp.HINT_ASK_AUDIENCE -> {
                // The right answer gets 40 to 70 and two draws split the rest. For example, right
                // = 55 leaves 45, first = 20 leaves 25, second = 10, and the third gets 15, so the
                // four sum to 100.
                val right = MathUtils.random(40, 70)
                val wrong = listOf(AnswerVariant.B, AnswerVariant.C, AnswerVariant.D)
                val first = MathUtils.random(0, 100 - right)
                val second = MathUtils.random(0, 100 - right - first)
                val shares = listOf(first, second, 100 - right - first - second)
                statLabels[AnswerVariant.CORRECT]!!.setText("$right%")
                wrong.forEachIndexed { i, variant -> statLabels[variant]!!.setText("${shares[i]}%") }
            }
            PowerUp.HINT_SECOND_CHANCE -> secondChance = true
            else -> Unit
        }
    }

    override fun onShow() = EventBus.register(this)
    override fun onResume() = EventBus.register(this)
    override fun onPause() = EventBus.unregister(this)
    override fun onDispose() = EventBus.unregister(this)
}
