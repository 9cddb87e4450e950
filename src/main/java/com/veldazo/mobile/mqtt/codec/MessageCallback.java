/*
 * Receives each message of one MQTT subscription, or the error reported instead.
 */
package com.veldazo.mobile.mqtt.codec;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MessageCallback
{
  public abstract void onError(Throwable error);

  public abstract void onMessage(MqttMessage message);
}
