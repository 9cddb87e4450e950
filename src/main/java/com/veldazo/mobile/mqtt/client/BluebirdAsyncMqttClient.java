/*
 * Wraps a Paho asynchronous MQTT client so each topic subscription becomes a Flowable of messages.
 * The constructor builds the client and connect options, and connect() starts the connection and
 * reports its outcome to connectListener. Subscribing asks the broker for the topic under a
 * "/gzip" prefix. Once the broker acknowledges, SubscribeListener stores a decompressing callback
 * in the callbacks map under that prefixed name, which is the key MqttCallbackDispatcher uses to
 * route each arriving message to its emitter. subscribedTopics records the unprefixed names so
 * unsubscribe can find the matching prefixed key, and connectToken is cleared when the connection
 * drops.
 */
package com.veldazo.mobile.mqtt.client;

import io.reactivex.internal.operators.flowable.FlowableSubscribeOn;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableCreate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import com.veldazo.mobile.mqtt.codec.GzipDecodingCallback;
import com.veldazo.mobile.mqtt.codec.MessageCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.logging.JSR47Logger;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class BluebirdAsyncMqttClient
{
  private static final Logger LOGGER = new JSR47Logger();
  public static final String TAG = BluebirdAsyncMqttClient.class.getSimpleName();
  /**
   * Maps each exact broker topic, prefix included, to the callback feeding its subscriber's
   * emitter. It is touched from Paho's callback threads and from callers' threads, hence the
   * synchronized wrapper.
   */
  private Map<String, MessageCallback> callbacks;
  public IMqttToken connectToken;
  private MqttConnectOptions connectOptions;
  public IMqttActionListener connectListener;
  public ConnectionLostListener listener;
  public MqttAsyncClient mqttClient;
  private MemoryPersistence persistence = new MemoryPersistence();
  // topics subscribed with gzip-compressed payloads
  private Set subscribedTopics = Collections.synchronizedSet(new HashSet());

  public BluebirdAsyncMqttClient(String clientId, String serverHost)
  {
    ResourceBundle resourceBundle = ResourceBundle.getBundle("org.eclipse.paho.client.mqttv3.internal.nls.logcat");
    this.LOGGER.initialise(resourceBundle, "ios mqtt logger", null);
    LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat", "ok").info("ok", "ok", "ok");
    MqttCallbackDispatcher callbackDispatcher = new MqttCallbackDispatcher();
    this.callbacks = Collections.synchronizedMap(new HashMap());
    this.connectOptions = new MqttConnectOptions();
    // Keep-alive is 3 seconds and the connect timeout 5 seconds; cleanSession false asks the
    // broker to keep subscriptions and queued messages across reconnects for this client id.
    this.connectOptions.setKeepAliveInterval(3);
    this.connectOptions.setConnectionTimeout(5);
    this.connectOptions.setCleanSession(false);
    this.connectOptions.setUserName("YOUR_MQTT_USERNAME");
    this.connectOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
    // quiz.mqtt (or QUIZ_MQTT), e.g. tcp://localhost:1883, points the client at the server stand-in's broker
    String standIn = System.getProperty("quiz.mqtt", System.getenv("QUIZ_MQTT"));
    // When set, these server URIs take the place of the tcp host and port passed to the client
    // below.
    if (standIn != null) this.connectOptions.setServerURIs(new String[] { standIn });
    try
    {
      this.mqttClient = new MqttAsyncClient("tcp://" + serverHost + ":" + "1883", clientId, this.persistence);
      this.mqttClient.setCallback(callbackDispatcher);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  static String topicFor(String topic, boolean gzipEnabled)
  {
    // For example "/sensors" becomes "/gzip/sensors"; a name without a leading slash, such as
    // "sensors", becomes "/gzipsensors".
    if (gzipEnabled)
      topic = "/gzip" + topic;
    return topic;
  }

  /**
   * Does nothing when already connected. The asynchronous result goes to connectListener through
   * ActionListenerForwarder.
   */
  public final void connect()
  {
    if (!this.mqttClient.isConnected())
    {
      try
      {
        this.connectToken = this.mqttClient.connect(this.connectOptions, null, new ActionListenerForwarder());
      }
      catch (Exception e)
      {
        // connectToken still holds the previous token, or null, because connect threw before
        // assigning it.
        if (this.connectListener != null)
          this.connectListener.onFailure(this.connectToken, e);
      }
    }
  }

  public final boolean isConnectComplete()
  {
    // A token is complete after either success or failure, so this alone does not mean connected;
    // connectionLost resets it to null.
    return (this.connectToken != null) && (this.connectToken.isComplete());
  }

  public final Flowable<MqttMessage> subscribe(final String topic, final int qos)
  {
    // Each subscriber to the returned Flowable triggers its own broker subscribe. LATEST keeps
    // only the newest undelivered message when the subscriber falls behind.
    Flowable flowable = Flowable.create(new FlowableOnSubscribe<MqttMessage>() {

      @Override
      public final void subscribe(final FlowableEmitter<MqttMessage> emitter)
        throws Exception
      {
        MessageCallback callback = new MessageCallback()
        {

          @Override
          public final void onError(Throwable error)
          {
            emitter.onError(error);
          }

          @Override
          public final void onMessage(MqttMessage message)
          {
            emitter.onNext(message);
          }
        };
        BluebirdAsyncMqttClient.SubscribeListener subscribeListener;
        try
        {
          // Always true here, so every subscription uses the prefixed topic and gzip decoding.
          boolean gzipEnabled = true;
          subscribeListener = new BluebirdAsyncMqttClient.SubscribeListener(topic, callback, gzipEnabled);
          BluebirdAsyncMqttClient.this.mqttClient.subscribe(BluebirdAsyncMqttClient.topicFor(topic, gzipEnabled), qos, null, subscribeListener);
          return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Synchronous subscribe errors reach the emitter here, the broker's through
            // SubscribeListener.onFailure.
            callback.onError(e);
        }
      }

    }
    , BackpressureStrategy.LATEST);
    // run the subscription on the scheduler returned by Schedulers.io()
    Scheduler scheduler = Schedulers.io();
    ObjectHelper.requireNonNull(scheduler, "scheduler is null");
    // For a FlowableCreate requestOn is false, so downstream request calls are not moved onto the
    // io scheduler; these lines build what flowable.subscribeOn(scheduler) builds.
    boolean requestOn = !(flowable instanceof FlowableCreate);
    ObjectHelper.requireNonNull(scheduler, "scheduler is null");
    return RxJavaPlugins.onAssembly(new FlowableSubscribeOn(flowable, scheduler, requestOn));
  }

  public final MqttAsyncClient getClient()
  {
    return this.mqttClient;
  }

  public final Flowable<MqttMessage> getObservable(String topic, int qos)
  {
    return subscribe(topic, qos);
  }

  public final synchronized void unsubscribe(String topic)
  {
    try
    {
      // Callbacks are keyed by the prefixed topic, so the name must be translated before both
      // the broker call and the map removal, connected or not.
      if (this.subscribedTopics.contains(topic))
      {
        this.subscribedTopics.remove(topic);
        topic = topicFor(topic, true);
      }
      if (this.mqttClient.isConnected())
      {
        this.mqttClient.unsubscribe(topic);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Runs even when the broker call throws, so the local callback is dropped and later messages
    // on that key are ignored.
    this.callbacks.remove(topic);
  }

  public final void unsubscribeAll()
  {
    try
    {
      // The broker removes only the exact filters subscribed, which are the callbacks' keys.
      for (String topic : this.callbacks.keySet().toArray(new String[0]))
        this.mqttClient.unsubscribe(topic);
    }
    catch (Exception e)
    {
      // ignored, the local callbacks are cleared anyway
    }
    synchronized (this)
    {
      this.callbacks.clear();
      this.subscribedTopics.clear();
    }
  }

  /**
   * Forwards both success and failure to connectListener.
   */
  private final class ActionListenerForwarder
    implements IMqttActionListener
  {
    private ActionListenerForwarder()
    {
    }

    @Override
    public final void onFailure(IMqttToken iMqttToken, Throwable throwable)
    {
      // connectListener is read when the result arrives, so a listener set after connect() still
      // receives it.
      if (BluebirdAsyncMqttClient.this.connectListener != null)
        BluebirdAsyncMqttClient.this.connectListener.onFailure(iMqttToken, throwable);
    }

    @Override
    public final void onSuccess(IMqttToken iMqttToken)
    {
      if (BluebirdAsyncMqttClient.this.connectListener != null)
        BluebirdAsyncMqttClient.this.connectListener.onSuccess(iMqttToken);
    }
  }

  private final class MqttCallbackDispatcher
    implements MqttCallback
  {
    private MqttCallbackDispatcher()
    {
    }

    @Override
    public final void connectionLost(Throwable cause)
    {
      // Clearing the token makes isConnectComplete return false until the next connect.
      BluebirdAsyncMqttClient.this.connectToken = null;
      if (BluebirdAsyncMqttClient.this.listener != null)
        BluebirdAsyncMqttClient.this.listener.onConnectionLost();
    }

    @Override
    public final void deliveryComplete(IMqttDeliveryToken token)
    {
    }

    @Override
    public final void messageArrived(String topic, MqttMessage message)
      throws Exception
    {
      // Lookup is by the exact topic string, so it finds only the prefixed keys SubscribeListener
      // stores. Messages with no registered callback are dropped, including any that arrive before
      // the subscribe acknowledgement.
      if (BluebirdAsyncMqttClient.this.callbacks.get(topic) != null)
        BluebirdAsyncMqttClient.this.callbacks.get(topic).onMessage(message);
    }
  }

  final class SubscribeListener
    implements IMqttActionListener
  {
    private final MessageCallback callback;
    private final boolean gzipEnabled;
    private final String topic;

    public SubscribeListener(String topic, MessageCallback callback, boolean gzipEnabled)
    {
      this.topic = topic;
      this.callback = callback;
      this.gzipEnabled = gzipEnabled;
    }

    @Override
    public final void onFailure(IMqttToken token, Throwable t)
    {
        // The error reaches the subscriber's emitter, ending that Flowable, and no callback is
        // registered.
        t.printStackTrace();
        this.callback.onError(t);
    }

    @Override
    public final void onSuccess(IMqttToken token)
    {
      Map<String, MessageCallback> callbacks = BluebirdAsyncMqttClient.this.callbacks;
      String brokerTopic = BluebirdAsyncMqttClient.topicFor(this.topic, this.gzipEnabled);
      // Subscribing again to the same topic replaces the earlier callback, so only the newest
      // subscriber receives its messages.
      callbacks.put(brokerTopic, this.gzipEnabled ? new GzipDecodingCallback(this.callback) : this.callback);
      if (this.gzipEnabled)
        BluebirdAsyncMqttClient.this.subscribedTopics.add(this.topic);
    }
  }
}
