package com.veldazo.mobile.game.mmquiz.screens.game.elements

import com.squareup.otto.Subscribe
import com.badlogic.gdx.audio.Sound
import com.veldazo.mobile.game.mmquiz.assets.Assets
import com.veldazo.mobile.game.mmquiz.assets.EventBus
import com.veldazo.mobile.game.mmquiz.assets.SoundPlayer
import com.veldazo.mobile.game.mmquiz.model.AnswerRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionRecord
import com.veldazo.mobile.game.mmquiz.model.QuestionResultEvent
import com.veldazo.mobile.game.mmquiz.screens.events.StopTimersEvent
import com.veldazo.mobile.game.mmquiz.util.Sleeper
import com.veldazo.mobile.game.mmquiz.widgets.BaseTable

class TimerBackground(duration: Long) : BaseTable() {

  private var sound: Sound? = null
  private val duration = duration.toFloat()
  private var startTime: Long = 0

  @Volatile private var running = true
  // Counts question starts, so a volume thread of an earlier question leaves the sound alone.
  @Volatile private var started = 0

  override fun onShow() {
    EventBus.register(this)
  }

  override fun onResume() {
    EventBus.register(this)
  }

  /**
   * Clearing running also ends the volume loop of any thread still running.
   */
  override fun onPause() {
    running = false
    sound?.stop()
    try {
      EventBus.unregister(this)
    } catch (e: Exception) {
      // ignore
    }

  }

  @Subscribe fun onStopTimersEvent(event: StopTimersEvent) = sound?.stop()

  @Subscribe
  fun onQuestionStart(questionStartEvent: QuestionRecord) {
    running = true
    val question = ++started
    sound = Assets.instance().extras.timerSound
    // -1 marks sound as off, and every later use of the sound is gated on startTime > -1.
    startTime = if (SoundPlayer.instance.soundEnabled) sound!!.loop() else -1

    if (startTime > -1)
      sound!!.setVolume(startTime, 0f)

    Thread {
      // Volume stays at 0 for the first 2000 ms, then ramps over the rest. With a duration of
      // 10000 the ramp takes 8000 ms, so 4000 ms into it the volume is 0.5.
      val invisibleTimerDuration = 2 * 1000
      val actualDuration = (duration - invisibleTimerDuration).toLong()
      Sleeper.sleep(invisibleTimerDuration.toLong())
      // This local wall-clock start shadows the field, and the loop uses this.startTime for the
      // sound.
      val startTime = System.currentTimeMillis()

      // The loop polls every 50 ms and stops once the ramp is complete or running is cleared by
      // pause or question end.
      while (running && question == started) {
        val gameDuration = System.currentTimeMillis() - startTime

        val volume = Math.min(1.0f, gameDuration / actualDuration.toFloat())

        if (this.startTime > -1)
          sound!!.setVolume(this.startTime, volume)

        if (gameDuration >= actualDuration)
          running = false

        Sleeper.sleep(50)
      }
      if (question == started) sound!!.stop()
    }.start()
  }

  @Subscribe
  fun onAnswered(questionAnsweredEvent: AnswerRecord) {

  }

  @Subscribe
  fun onQuestionEndEvent(questionEndEvent: QuestionResultEvent) {
    running = false
    sound?.stop()
  }
}
