/*
 * Notified by the client's dispatcher each time Paho reports the connection lost.
 */
package com.veldazo.mobile.mqtt.client;

public abstract interface ConnectionLostListener
{
  public abstract void onConnectionLost();
}
