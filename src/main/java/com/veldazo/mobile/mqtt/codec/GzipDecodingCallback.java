package com.veldazo.mobile.mqtt.codec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Inflates gzip payloads in place before passing the message to the wrapped callback.
 */
public final class GzipDecodingCallback
  implements MessageCallback
{
  private StringBuilder buffer = new StringBuilder();
  private final MessageCallback delegate;

  public GzipDecodingCallback(MessageCallback paramMessageCallback)
  {
    this.delegate = paramMessageCallback;
  }

  /**
   * Lines are joined without their terminators, so a decompressed "a\nb" becomes "ab". An
   * IOException (a payload that is not gzip or is cut short) is passed on to the caller.
   */
  private String decompress(byte[] paramArrayOfByte)
    throws IOException
  {
    // The builder is shared across calls and reset here, so calls must not overlap.
    StringBuilder localStringBuilder = this.buffer;
    localStringBuilder.setLength(0);
    try
    {
      GZIPInputStream localGZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(paramArrayOfByte));
      BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localGZIPInputStream, "UTF-8"));
      while (true)
      {
        String str = localBufferedReader.readLine();
        if (str == null)
          break;
        localStringBuilder.append(str);
      }
      localBufferedReader.close();
      localGZIPInputStream.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
      throw localIOException;
    }
    return localStringBuilder.toString();
  }

  @Override
  public final void onError(Throwable paramThrowable)
  {
    this.delegate.onError(paramThrowable);
  }

  @Override
  public final void onMessage(MqttMessage paramMqttMessage)
  {
    // The message object itself is modified, so the delegate sees the inflated payload.
    try
    {
      paramMqttMessage.setPayload(decompress(paramMqttMessage.getPayload()).getBytes());
    }
    catch (IOException localIOException)
    {
      this.delegate.onError(localIOException);
      return;
    }
    this.delegate.onMessage(paramMqttMessage);
  }
}
