package com.veldazo.mobile.mqtt.codec;

import c.a.c.f_2;

import com.b.a.q;

import java.lang.reflect.ParameterizedType;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Must be subclassed directly with a concrete type argument, as in "extends
 * TypedMessageHandler<Foo>"; otherwise the ParameterizedType cast throws when the handler is
 * constructed.
 */
public abstract class TypedMessageHandler<T>
  implements f_2
{
  // the converter is built for the type argument given by the subclass
  private final com.b.a.f_2<T> converter = new q.a_2().a().a((Class)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]);

  public abstract void onMessage(T paramT);

  @Override
  public final void a(Object paramObject)
    throws Exception
  {
    // Only MqttMessage instances may be passed in; any other object throws ClassCastException.
    MqttMessage localMqttMessage = (MqttMessage)paramObject;
    paramObject = new String(localMqttMessage.getPayload());
    onMessage(this.converter.a((String)paramObject));
  }
}
