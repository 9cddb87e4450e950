/*
 * Maps an MQTT message to a StartQuestionTO through the given parser; a parser of another type
 * makes the cast throw ClassCastException.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Function
import com.veldazo.mobile.mqtt.MqttJsonParser
import com.garbevik.multiplayer.to.StartQuestionTO
import org.eclipse.paho.client.mqttv3.MqttMessage

class StartMessageMapper(private val parser: MqttJsonParser<*>) : Function<MqttMessage, StartQuestionTO> {
    override fun apply(message: MqttMessage): StartQuestionTO {
        return parser.parse(message) as StartQuestionTO
    }
}
