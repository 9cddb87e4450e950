package standin.server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The stand-in on free ports answers a REST call and publishes the rooms topic gzipped under "/gzip". */
public class GameServerStandInTest {
    @Test
    public void servesRestAndPublishesRooms() throws Exception {
        GameServerStandIn server = GameServerStandIn.start(0, 0);
        MqttClient mqtt = new MqttClient("tcp://localhost:" + server.mqttPort, "test", new MemoryPersistence());
        try {
            String signUp = new String(new URL("http://localhost:" + server.httpPort + "/mp/players/v2/getNewPlayerId?country=DE")
                    .openStream().readAllBytes(), "UTF-8");
            assertTrue(signUp, signUp.matches("\\{\"playerId\":\"PLAYER:1\",\"token\":\"[^\"]+\"}"));

            BlockingQueue<byte[]> rooms = new ArrayBlockingQueue<>(10);
            mqtt.connect();
            mqtt.subscribe("/gzip/current_rooms/en", (topic, message) -> rooms.offer(message.getPayload()));
            byte[] payload = rooms.poll(5, TimeUnit.SECONDS);
            assertNotNull(payload);
            String json = new String(new GZIPInputStream(new ByteArrayInputStream(payload)).readAllBytes(), "UTF-8");
            assertTrue(json, json.startsWith("{\"pendingRooms\":[{\"roomId\":"));
        } finally {
            if (mqtt.isConnected()) mqtt.disconnect();
            server.stop();
        }
    }
}
