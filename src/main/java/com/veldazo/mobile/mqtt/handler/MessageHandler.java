/*
 * Turns a raw MQTT message into T with MqttJsonParser and passes it to onMessage; accept is the
 * RxJava Consumer entry point.
 */
package com.veldazo.mobile.mqtt.handler;

import com.veldazo.mobile.mqtt.MqttJsonParser;

import io.reactivex.functions.Consumer;

import java.lang.reflect.ParameterizedType;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Receives the messages of a subscription parsed from JSON into T, the type argument that the implementing class
 * gives this interface directly.
 */
public interface MessageHandler<T> extends Consumer<MqttMessage> {

    void onMessage(T message);

    @Override
    @SuppressWarnings("unchecked")
    default void accept(MqttMessage message) throws Exception {
        // T is looked up again on every message, from the first interface the concrete class
        // implements directly. If that is not a parameterized MessageHandler, as for a lambda or a
        // subclass of an implementing class, this line throws.
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        onMessage(new MqttJsonParser<>(type).parse(message));
    }
}
