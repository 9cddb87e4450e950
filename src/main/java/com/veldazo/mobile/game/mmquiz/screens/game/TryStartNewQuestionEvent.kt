/*
 * A data holder that pairs a nullable StartQuestionTO with a Long event time.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import com.garbevik.multiplayer.to.StartQuestionTO

data class TryStartNewQuestionEvent(val questionStartTo: StartQuestionTO?,
                                    val eventTime: Long)
