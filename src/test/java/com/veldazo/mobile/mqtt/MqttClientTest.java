/*
 * Exercises the client's subscribe, unsubscribe and unsubscribeAll, first against the broker that
 * SharedStandIn.get() provides and then against a bare ServerSocket that answers only the connect.
 * The first test checks that current rooms arrive and parse, and that an unsubscribe made while
 * disconnected holds across reconnecting. It also checks that after unsubscribeAll, even a raw
 * paho callback receives nothing. The second test checks that a subscribe the broker never
 * acknowledges reaches the error handler.
 */
package com.veldazo.mobile.mqtt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garbevik.multiplayer.endpoints.ServiceEndpointProvider;
import com.garbevik.multiplayer.lang.SupportedLanguage;
import com.garbevik.multiplayer.to.CurrentRoomsTO;
import com.garbevik.multiplayer.wamp.M2MEvent;
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient;
import com.veldazo.mobile.mqtt.handler.MessageHandler;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;
import standin.server.SharedStandIn;

public class MqttClientTest {

    @Test
    public void currentRoomsArriveOnTheRoomsTopic() throws Exception {
        SharedStandIn.get();
        BluebirdAsyncMqttClient client = new BluebirdAsyncMqttClient("rooms-test", ServiceEndpointProvider.INSTANCE.getEndpoint("mqtt"));
        connect(client);
        BlockingQueue<CurrentRoomsTO> rooms = new ArrayBlockingQueue<>(10);
        // The topic for English rooms, used with the QoS that the CURRENT_ROOMS event declares.
        String topic = M2MEvent.CURRENT_ROOMS.getTopic(SupportedLanguage.getSupportedLanguage(Locale.ENGLISH));
        client.subscribe(topic, M2MEvent.CURRENT_ROOMS.getQos()).subscribe(new MessageHandler<CurrentRoomsTO>() {
            @Override
            public void onMessage(CurrentRoomsTO currentRooms) {
                rooms.offer(currentRooms);
            }
        }, Throwable::printStackTrace);
        // Waits up to five seconds for the first rooms message; the queue holds ten, and offer
        // drops any messages beyond that.
        CurrentRoomsTO received = rooms.poll(5, TimeUnit.SECONDS);
        assertNotNull(received);
        assertFalse(received.getPendingRooms().isEmpty());
        // Reaching the super category shows that the nested category of a pending room was parsed
        // too.
        assertNotNull(received.getPendingRooms().get(0).getCategoryTO().getSuperCategory());

        // unsubscribed while disconnected: the session the broker keeps brings the handler nothing after reconnecting
        client.mqttClient.disconnect().waitForCompletion();
        client.unsubscribe(topic);
        connect(client);
        rooms.clear();
        // Two and a half seconds without anything on the cleared queue is taken to mean nothing
        // was delivered.
        assertNull(rooms.poll(2500, TimeUnit.MILLISECONDS));

        // subscribed again, then all unsubscribed: the broker sends nothing more
        BlockingQueue<String> arrived = new ArrayBlockingQueue<>(10);
        // The handler ignores the message itself and offers the topic, only as a sign that
        // something arrived.
        client.subscribe(topic, M2MEvent.CURRENT_ROOMS.getQos()).subscribe(message -> arrived.offer(topic), Throwable::printStackTrace);
        assertNotNull(arrived.poll(5, TimeUnit.SECONDS));
        client.unsubscribeAll();
        // A short pause lets the unsubscribes take effect before listening starts.
        Thread.sleep(300);
        // A raw callback on the underlying client would catch any message that arrived without
        // going through the handlers.
        client.getClient().setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String arrivedTopic, MqttMessage message) {
                arrived.offer(arrivedTopic);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        arrived.clear();
        assertNull(arrived.poll(2500, TimeUnit.MILLISECONDS));
        client.mqttClient.disconnect();
    }

    @Test
    public void aSubscriptionTheBrokerDropsEndsInAnError() throws Exception {
        // Port 0 asks the operating system for any free port.
        try (ServerSocket broker = new ServerSocket(0)) {
            // quiz.mqtt is changed only around the constructor and then restored, or cleared if it
            // was unset before.
            String standIn = System.getProperty("quiz.mqtt");
            System.setProperty("quiz.mqtt", "tcp://localhost:" + broker.getLocalPort());
            BluebirdAsyncMqttClient client = new BluebirdAsyncMqttClient("dropped-test", "localhost");
            if (standIn == null) System.clearProperty("quiz.mqtt"); else System.setProperty("quiz.mqtt", standIn);
            client.connect();
            BlockingQueue<Throwable> errors = new ArrayBlockingQueue<>(1);
            try (Socket connection = broker.accept()) {
                // Reads and discards the client's CONNECT before answering it.
                connection.getInputStream().read(new byte[256]);
                connection.getOutputStream().write(new byte[] {0x20, 2, 0, 0}); // CONNACK, accepted
                // Waits up to five seconds for the client to report itself connected.
                for (int i = 0; i < 50 && !client.getClient().isConnected(); i++) Thread.sleep(100);
                client.subscribe("/scores", 1).subscribe(message -> { }, errors::offer);
                connection.getInputStream().read(new byte[256]); // the SUBSCRIBE, never acknowledged
            }
            // Leaving the try closes the socket after the unanswered SUBSCRIBE, and an error must
            // then arrive within five seconds.
            assertNotNull(errors.poll(5, TimeUnit.SECONDS));
        }
    }

    private static void connect(BluebirdAsyncMqttClient client) throws InterruptedException {
        // The loop waits up to 50 times 100 ms for isConnected and ends quietly if the client
        // never connects, which leaves the later asserts to fail.
        client.connect();
        for (int i = 0; i < 50 && !client.getClient().isConnected(); i++) {
            Thread.sleep(100);
        }
    }
}
