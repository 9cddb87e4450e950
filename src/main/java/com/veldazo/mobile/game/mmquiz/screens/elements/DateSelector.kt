/*
 * Lets the user step month by month through past months for a leaderboard, starting at the current
 * month. Each arrow press changes monthOffset, rebuilds calendar from today plus that offset,
 * hides the arrows that would leave the allowed range, queues a label update and reports the
 * chosen month's millis through onDateChangedListener. The right arrow is shown only when the
 * offset is below zero, so the future can't be chosen. The left arrow is hidden once the month
 * before the selection falls below minYearMonth.
 */
package com.veldazo.mobile.game.mmquiz.screens.elements

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Container
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.Translations
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.DistanceFieldLabel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateSelector() : Table() {

    /**
     * Months relative to today: 0 is the current month and -3 is three months back; it never goes
     * above 0 because the right arrow is hidden at 0.
     */
    private var monthOffset: Int = 0
    private val yearFormat = SimpleDateFormat("yyyy")
    val calendar: Calendar = Calendar.getInstance()
    /**
     * Receives the selected month as epoch millis, taken from calendar after each arrow press.
     */
    var onDateChangedListener: (newDate: Long) -> Unit

    // earliest selectable month, as year * 100 + zero-based month
    private val minYearMonth: Int = if (Locale.getDefault().country == "PL") 201601 else 201611

    private val leftArrow: Container<Image>
    private val rightArrow: Container<Image>
    private val monthLabel: DistanceFieldLabel


    init {
        // The default lambda only converts its argument and has no side effect until a caller
        // assigns a listener.
        onDateChangedListener = { time -> time.toLong() }

        val leftArrowIcon = UiFactory.createSpriteImage(Assets.instance().circleArrow, Dimen.LEADERBOARD_DATE_SELECT_ARROW_ICON_HEIGHT.hp)
        val rightArrowIcon = UiFactory.createSpriteImage(Assets.instance().circleArrow, Dimen.LEADERBOARD_DATE_SELECT_ARROW_ICON_HEIGHT.hp)

        leftArrowIcon.setOrigin(leftArrowIcon.prefWidth / 2, leftArrowIcon.prefHeight / 2)
        leftArrowIcon.rotateBy(180f)
        leftArrowIcon.color = Color.valueOf("6c6c8a")
        rightArrowIcon.color = Color.valueOf("6c6c8a")

        leftArrow = Container(leftArrowIcon)
        rightArrow = Container(rightArrowIcon)

        leftArrow.touchable = Touchable.enabled
        // At offset 0 the current month is selected, so there is no later month to step to and the
        // right arrow starts disabled and hidden.
        rightArrow.touchable = Touchable.disabled

        rightArrow.isVisible = false

        leftArrow.pad(Dimen.STANDARD_PADDING.hp)
        rightArrow.pad(Dimen.STANDARD_PADDING.hp)

        leftArrow.align(Align.center)
        rightArrow.align(Align.center)


        leftArrow.name = "DateSelector-leftArrowContainer"
        rightArrow.name = "DateSelector-rightArrowContainer"


        // The step is added to monthOffset on each press: -1 goes one month back and +1 one month
        // forward.
        leftArrow.addListener(DateArrowClickListener(-1))
        rightArrow.addListener(DateArrowClickListener(1))

        monthLabel = UiFactory.createWrappedLabel("", Dimen.LEADERBOARD_DATE_SELECT_TEXT_HEIGHT.hp)
        monthLabel.setAlignment(Align.center)

        add(leftArrow).padLeft(Dimen.STANDARD_PADDING.hp * 4)
                .size(leftArrow.prefWidth, leftArrow.prefHeight)

        add(monthLabel).spaceLeft(Dimen.STANDARD_PADDING.hp).spaceRight(Dimen.STANDARD_PADDING.hp).expandX().fillX()
                .height(Dimen.LEADERBOARD_DATE_SELECT_ROW_HEIGHT.hp).center()

        add(rightArrow).padRight(Dimen.STANDARD_PADDING.hp * 4)
                .size(rightArrow.prefWidth, rightArrow.prefHeight)

        // Runs while calendar still holds the creation time, so the label starts at the current
        // month.
        updateMonthLabel()

        calendar.time = Date()
        // Checks the month before the current one: for example, March 2017 gives 2017 * 100 + 1 =
        // 201701, the key of February, and the left arrow is hidden if that key is below
        // minYearMonth.
        calendar.add(Calendar.MONTH, -1)
        if (calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) < minYearMonth) {
            leftArrow.touchable = Touchable.disabled
            leftArrow.isVisible = false
        }

        row()
        // Resets calendar to now after the one-month-back check above.
        calendar.time = Date()
    }

    fun getYearMonthKey(): String {
        // Setting timeInMillis to its own value makes Calendar recompute its fields before YEAR
        // and MONTH are read; the key holds the zero-based month, as in "2017:2" for March.
        calendar.timeInMillis = calendar.timeInMillis
        return calendar.get(Calendar.YEAR).toString() + ":" + calendar.get(Calendar.MONTH).toString()
    }

    fun currentDateKey() = getYearMonthKey()

    private fun updateMonthLabel() {
        // Month names come from translation keys "month_0" to "month_11", which match Calendar's
        // zero-based MONTH.
        val monthString = Translations.getInstance().getString("month_" + calendar.get(Calendar.MONTH)) + " " + yearFormat.format(calendar.time)
        monthLabel.setText(monthString)
    }


    private inner class DateArrowClickListener(private val step: Int) : ClickListener() {

        override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {

            // Calendar is rebuilt from today on every press, so the selection always stays
            // relative to the date of the press.
            monthOffset += step
            calendar.time = Date()
            calendar.add(Calendar.MONTH, monthOffset)
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)


            // Steps one month back to test whether an earlier month may still be selected, with
            // the same key formula as minYearMonth.
            calendar.add(Calendar.MONTH, -1)
            if (calendar.get(Calendar.YEAR) * 100 + calendar.get(Calendar.MONTH) < minYearMonth) {
                leftArrow.touchable = Touchable.disabled
                leftArrow.isVisible = false
            } else {
                leftArrow.touchable = Touchable.enabled
                leftArrow.isVisible = true
            }

            if (monthOffset == 0) {
                rightArrow.touchable = Touchable.disabled
                rightArrow.isVisible = false
            } else {
                rightArrow.touchable = Touchable.enabled
                rightArrow.isVisible = true
            }
            // Undoes the one-month step back, so calendar again holds the selected month for the
            // label and the listener.
            calendar.add(Calendar.MONTH, 1)
            // The label is updated in a runnable posted to the render loop, so it changes after
            // this touch handler returns, while the listener below is called at once.
            Gdx.app.postRunnable {
                updateMonthLabel()
            }
            onDateChangedListener(calendar.timeInMillis)

            return true
        }
    }
}
