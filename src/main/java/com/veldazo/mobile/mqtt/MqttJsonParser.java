package com.veldazo.mobile.mqtt;

import com.b.a.f_2;
import com.b.a.q;

import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MqttJsonParser<T>
{
  /**
   * Built once per instance for the target class and reused for every parse.
   */
  private final f_2 mapper;

  public MqttJsonParser(Class<T> paramClass)
  {
    this.mapper = new q.a_2().a().a(paramClass);
  }

  public final T parse(MqttMessage paramMqttMessage)
    throws IOException
  {
    // The payload bytes are turned into text with the platform default charset before mapping.
    return (T) this.mapper.a(new String(paramMqttMessage.getPayload()));
  }
}
