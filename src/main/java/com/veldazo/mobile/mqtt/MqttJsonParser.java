/*
 * Decodes an MQTT message's JSON payload into an instance of the class passed to the constructor.
 */
package com.veldazo.mobile.mqtt;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MqttJsonParser<T>
{
  private final JsonAdapter mapper;

  public MqttJsonParser(Class<T> type)
  {
    this.mapper = new Moshi.Builder().build().adapter(type);
  }

  public final T parse(MqttMessage message)
    throws IOException
  {
    // The payload bytes are decoded with the platform default charset.
    return (T) this.mapper.fromJson(new String(message.getPayload()));
  }
}
