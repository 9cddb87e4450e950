/*
 * Shows a warning image over a dark tinted background and makes it blink as a question's time runs
 * out. While registered on the event bus, between show or resume and pause, a question start
 * schedules a delayed run of four fade-in/fade-out blinks that ends fully visible. A stop-timers,
 * answer or question-end event cancels whatever is still pending and hides the image again.
 */
package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.squareup.otto.Subscribe
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.Dimen
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.screens.events.StopTimersEvent
import com.veldazo.mobile.game.mmquiz.util.UiFactory
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

class TimeLeftAlarmView(duration: Long) : BaseTable() {

  private val warningDuration = duration.toFloat()
  private val warningImage: Image

  init {

    background(UiFactory.factory.tintedDrawable(Assets.instance().emptyRectangle, Color.valueOf("252436")))

    warningImage = Image(Assets.instance().timeLeftWarning)
    add(warningImage).bottom().fill().expand().height(Dimen.GAME_SCREEN_WARNING_HEIGHT.scaled).row()
    left().bottom()
    // Starts hidden, so nothing shows until a question start schedules the blinks.
    warningImage.addAction(Actions.alpha(0f, 0f, null))
  }

  override fun onShow() {
    EventBus.register(this)
  }

  override fun onResume() {
    EventBus.register(this)
  }

  /**
   * Any exception from unregistering, such as for a view that is not currently registered, is
   * swallowed so pausing never fails.
   */
  override fun onPause() {
    try {
      EventBus.unregister(this)
    } catch (e: Exception) {
      // ignore
    }

  }

  @Subscribe
  fun onStopTimersEvent(event: StopTimersEvent) {
    // Clearing first cancels a pending delay or blink sequence that would otherwise make the image
    // reappear after the hide.
    warningImage.clearActions()
    warningImage.addAction(Actions.alpha(0f, 0f, null))
  }

  @Subscribe
  fun onQuestionStart(questionStartEvent: QuestionRecord) {
    warningImage.addAction(Actions.alpha(0f, 0f, null))
    // The 4.5 subtracted equals the four repeats of 0.5 + 0.5 plus the final 0.5. For a duration
    // of 10000 the delay is 5.5, and the whole sequence ends at 10.0.
    warningImage.addAction(Actions.sequence(Actions.delay(questionStartEvent.duration / 1000 - 4.5f),
      Actions.repeat(4, Actions.sequence(Actions.alpha(1f, .5f, null), Actions.alpha(0f, .5f, null))),
      Actions.alpha(1f, .5f, null)
    ))
  }

  @Subscribe
  fun onAnswered(questionAnsweredEvent: AnswerRecord) {
    warningImage.clearActions()
    warningImage.addAction(Actions.alpha(0f, 0f, null))
  }

  @Subscribe
  fun onQuestionEndEvent(questionEndEvent: QuestionResultEvent) {
    warningImage.clearActions()
    warningImage.addAction(Actions.alpha(0f, 0f, null))
  }
}
