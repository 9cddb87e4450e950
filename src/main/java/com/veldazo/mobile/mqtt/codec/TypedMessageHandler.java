/*
 * Base for RxJava consumers that decode each MQTT message's JSON payload into the subclass's type
 * argument and pass it to onMessage. A subclass must extend it directly with a concrete class,
 * such as TypedMessageHandler<Foo>, or the converter's casts fail at construction.
 */
package com.veldazo.mobile.mqtt.codec;

import io.reactivex.functions.Consumer;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.lang.reflect.ParameterizedType;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public abstract class TypedMessageHandler<T>
  implements Consumer
{
  // the converter is built for the type argument given by the subclass
  private final JsonAdapter<T> converter = new Moshi.Builder().build().adapter((Class)((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]);

  public abstract void onMessage(T message);

  @Override
  public final void accept(Object object)
    throws Exception
  {
    MqttMessage message = (MqttMessage)object;
    onMessage(this.converter.fromJson(new String(message.getPayload())));
  }
}
