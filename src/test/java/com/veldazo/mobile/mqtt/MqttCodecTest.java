/*
 * Tests the MQTT payload path: GzipDecodingCallback receives a raw MqttMessage and is expected to
 * pass a gunzipped message on to the wrapped MessageCallback, or to report an IOException through
 * onError when the payload is not gzip. In the first test, the wrapped callback hands the message
 * to a TypedMessageHandler subclass, which turns the JSON into a CurrentRoomsTO and keeps it for
 * the assertions. Both tests assert straight after onMessage returns, so they rely on delivery
 * finishing on the calling thread before that call returns.
 */
package com.veldazo.mobile.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garbevik.multiplayer.to.CurrentRoomsTO;
import com.garbevik.multiplayer.to.RoomTO;
import com.garbevik.multiplayer.to.category.SuperCategory;
import com.veldazo.mobile.mqtt.codec.GzipDecodingCallback;
import com.veldazo.mobile.mqtt.codec.MessageCallback;
import com.veldazo.mobile.mqtt.codec.TypedMessageHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Test;

public class MqttCodecTest {

    /**
     * Records the CurrentRoomsTO that TypedMessageHandler hands to onMessage, so the test can read
     * it after delivery; it stays null if nothing was delivered.
     */
    static class RoomsHandler extends TypedMessageHandler<CurrentRoomsTO> {
        CurrentRoomsTO received;

        @Override
        public void onMessage(CurrentRoomsTO rooms) {
            received = rooms;
        }
    }

    @Test
    public void gzippedCurrentRoomsArriveAsTransferObject() throws Exception {
        // One pending room with a nested category (superCategory SCIENCE, duration 9000) and an
        // empty nextRooms list, so the test covers enum mapping, long fields and an empty array.
        String json = "{\"pendingRooms\":[{\"roomId\":7,\"playersCount\":3,\"facebookPlayerIds\":[],\"categoryTO\":"
                + "{\"id\":2,\"name\":\"Space\",\"languageCode\":\"en\",\"superCategory\":\"SCIENCE\",\"duration\":9000}}],"
                + "\"nextRooms\":[]}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before toByteArray is called, which writes the
        // gzip trailer; reading the bytes while the stream is still open would give a truncated
        // stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            // Commas become comma plus newline, so the JSON spans several lines, which the decoder
            // and parser must accept; this is harmless here because no string value contains a
            // comma.
            gzip.write(json.replace(",", ",\n").getBytes(StandardCharsets.UTF_8));
        }
        RoomsHandler handler = new RoomsHandler();
        new GzipDecodingCallback(new MessageCallback() {
            @Override
            public void onError(Throwable error) {
                // Any decode failure fails this test.
                throw new AssertionError(error);
            }

            @Override
            public void onMessage(MqttMessage message) {
                try {
                    // Any exception from parsing the message is turned into a test failure.
                    handler.accept(message);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }).onMessage(new MqttMessage(bytes.toByteArray()));

        // If nothing was delivered, received is null and this line throws, which also fails the
        // test.
        RoomTO room = handler.received.getPendingRooms().get(0);
        assertEquals(7L, room.getRoomId());
        assertEquals(SuperCategory.SCIENCE, room.getCategoryTO().getSuperCategory());
        assertEquals(9000L, room.getCategoryTO().getDuration());
        assertEquals(0, handler.received.getNextRooms().size());
    }

    @Test
    public void aPayloadThatIsNotGzipArrivesAsAnError() {
        // Collects errors and messages in arrival order in one list, so the test sees both which
        // path was taken and how often.
        List<Object> delivered = new ArrayList<>();
        new GzipDecodingCallback(new MessageCallback() {
            @Override
            public void onError(Throwable error) {
                delivered.add(error);
            }

            @Override
            public void onMessage(MqttMessage message) {
                delivered.add(message);
            }
        }).onMessage(new MqttMessage("{}".getBytes(StandardCharsets.UTF_8)));
        // Exactly one delivery is expected: the plain "{}" bytes are not gzip, so the decoder
        // reports an IOException through onError and never calls onMessage.
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0) instanceof IOException);
    }
}
