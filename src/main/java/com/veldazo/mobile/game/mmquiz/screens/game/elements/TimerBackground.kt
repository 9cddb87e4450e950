/*
 * Plays the looping timer sound for each question, with a volume that ramps from silent to full
 * while the question's time runs. A question start begins the loop at zero volume and starts a
 * background thread that waits two seconds, then raises the volume every 50 ms until the remaining
 * time has passed. The volatile running flag and the started counter are shared with that thread,
 * and they end the ramp on pause, on question end or when the next question starts.
 */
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
  private var soundId: Long = 0

  @Volatile private var running = true
  // Counts question starts, so a volume thread of an earlier question leaves the sound alone.
  @Volatile private var started = 0

  override fun onShow() {
    EventBus.register(this)
  }

  override fun onResume() {
    EventBus.register(this)
  }

  override fun onPause() {
    // Clearing running ends the ramp thread's loop within about 50 ms.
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
    // Resets the flag that an earlier pause or question end cleared, so the new thread's loop can
    // run.
    running = true
    val startNumber = ++started
    sound = Assets.instance().extras.timerSound
    // -1 marks sound as off, and every later use of the sound is gated on soundId > -1.
    soundId = if (SoundPlayer.instance.soundEnabled) sound!!.loop() else -1

    if (soundId > -1)
      sound!!.setVolume(soundId, 0f)

    Thread {
      val invisibleTimerDuration = 2 * 1000
      val actualDuration = (duration - invisibleTimerDuration).toLong()
      Sleeper.sleep(invisibleTimerDuration.toLong())
      // The ramp's wall-clock start.
      val startTime = System.currentTimeMillis()

      while (running && startNumber == started) {
        val gameDuration = System.currentTimeMillis() - startTime

        // For a duration of 10000 the ramp lasts 8000 ms, so 4000 ms in the volume is 0.5. A
        // duration of 2000 or less ends the loop on its first pass, because gameDuration is
        // already at least actualDuration.
        val volume = Math.min(1.0f, gameDuration / actualDuration.toFloat())

        if (soundId > -1)
          sound!!.setVolume(soundId, volume)

        if (gameDuration >= actualDuration)
          running = false

        Sleeper.sleep(50)
      }
      // A thread overtaken by a newer question skips the stop, so it cannot silence that
      // question's loop.
      if (startNumber == started) sound!!.stop()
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
