/*
 * Decompresses each gzip MQTT payload, replaces the message's payload with the text and hands the
 * message on to a wrapped callback; errors pass straight through.
 */
package com.veldazo.mobile.mqtt.codec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class GzipDecodingCallback
  implements MessageCallback
{
  /**
   * Shared across calls: decompress clears it before each use.
   */
  private StringBuilder buffer = new StringBuilder();
  private final MessageCallback delegate;

  public GzipDecodingCallback(MessageCallback delegate)
  {
    this.delegate = delegate;
  }

  /**
   * Lines are joined without their terminators, so a decompressed "a\nb" becomes "ab". An
   * IOException (a payload that is not gzip or is cut short) is passed on to the caller.
   */
  private String decompress(byte[] payload)
    throws IOException
  {
    StringBuilder text = this.buffer;
    text.setLength(0);
    try
    {
      GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(payload));
      BufferedReader reader = new BufferedReader(new InputStreamReader(gzipStream, "UTF-8"));
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        text.append(line);
      }
      reader.close();
      gzipStream.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    return text.toString();
  }

  @Override
  public final void onError(Throwable error)
  {
    this.delegate.onError(error);
  }

  @Override
  public final void onMessage(MqttMessage message)
  {
    try
    {
      // The payload is replaced in place and re-encoded with the platform default charset, so the
      // delegate receives the same message object holding plain text.
      message.setPayload(decompress(message.getPayload()).getBytes());
    }
    catch (IOException e)
    {
      // A payload that fails to decompress reaches the delegate as an error and its onMessage is
      // skipped; behind BluebirdAsyncMqttClient this ends the subscriber's Flowable.
      this.delegate.onError(e);
      return;
    }
    this.delegate.onMessage(message);
  }
}
