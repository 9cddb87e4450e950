package com.veldazo.mobile.game.mmquiz.screens.game

import c.a.c.g_2
import com.veldazo.mobile.mqtt.MqttJsonParser
import com.garbevik.multiplayer.to.result.QuestionResultNewTO
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * Casts the parsed MQTT payload and throws if the parser yields another type.
 */
class ResultMessageMapper(private val parser: MqttJsonParser<*>) : g_2<MqttMessage, QuestionResultNewTO> {
    override fun a(message: MqttMessage): QuestionResultNewTO {
        return parser.parse(message) as QuestionResultNewTO
    }
}
