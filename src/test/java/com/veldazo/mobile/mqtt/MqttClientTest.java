package com.veldazo.mobile.mqtt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.garbevik.multiplayer.endpoints.ServiceEndpointProvider;
import com.garbevik.multiplayer.lang.SupportedLanguage;
import com.garbevik.multiplayer.to.CurrentRoomsTO;
import com.garbevik.multiplayer.wamp.M2MEvent;
import com.veldazo.mobile.mqtt.client.BluebirdAsyncMqttClient;
import com.veldazo.mobile.mqtt.handler.MessageHandler;

import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import standin.server.SharedStandIn;

public class MqttClientTest {

    @Test
    public void currentRoomsArriveOnTheRoomsTopic() throws Exception {
        SharedStandIn.get();
        BluebirdAsyncMqttClient client = new BluebirdAsyncMqttClient("rooms-test", ServiceEndpointProvider.INSTANCE.getEndpoint("mqtt"));
        client.connect();
        for (int i = 0; i < 50 && !client.getClient().isConnected(); i++) {
            Thread.sleep(100);
        }
        BlockingQueue<CurrentRoomsTO> rooms = new ArrayBlockingQueue<>(10);
        String topic = M2MEvent.CURRENT_ROOMS.getTopic(SupportedLanguage.getSupportedLanguage(Locale.ENGLISH));
        client.subscribe(topic, M2MEvent.CURRENT_ROOMS.getQos()).a(new MessageHandler<CurrentRoomsTO>() {
            @Override
            public void a(CurrentRoomsTO currentRooms) {
                rooms.offer(currentRooms);
            }
        }, Throwable::printStackTrace);
        CurrentRoomsTO received = rooms.poll(5, TimeUnit.SECONDS);
        client.mqttClient.disconnect();
        assertNotNull(received);
        assertFalse(received.getPendingRooms().isEmpty());
        assertNotNull(received.getPendingRooms().get(0).getCategoryTO().getSuperCategory());
    }
}
