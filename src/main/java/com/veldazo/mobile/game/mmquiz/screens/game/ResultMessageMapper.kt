/*
 * Maps an MQTT message to a QuestionResultNewTO through the given parser; a parser of another type
 * makes the cast throw ClassCastException.
 */
package com.veldazo.mobile.game.mmquiz.screens.game

import io.reactivex.functions.Function
import com.veldazo.mobile.mqtt.MqttJsonParser
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import org.eclipse.paho.client.mqttv3.MqttMessage

class ResultMessageMapper(private val parser: MqttJsonParser<*>) : Function<MqttMessage, QuestionResultNewTO> {
    override fun apply(message: MqttMessage): QuestionResultNewTO {
        return parser.parse(message) as QuestionResultNewTO
    }
}
