/*
 * Checks that the shared NTP client from TimeSyncHolder reports the local clock until some client
 * synchronizes, and server time after that. It uses two loopback UDP sockets: one never answers,
 * and the other sends one reply from a clock 90 s ahead. Clients read the server address and
 * timeout from the quiz.ntp system properties, which clearSettings removes after each test.
 */
package com.garbevik.multiplayer.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldazo.mobile.game.mmquiz.assets.TimeSyncHolder;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.After;
import org.junit.Test;

public class NTPTimeSynchronizationClientTest {
    private static final long SERVER_AHEAD = 90_000;

    @After
    public void clearSettings() {
        System.clearProperty("quiz.ntp");
        System.clearProperty("quiz.ntp.timeout");
    }

    @Test
    public void localClockUntilAServerAnswersThenServerTimeForEveryClient() throws Exception {
        NTPTimeSynchronizationClient shared = TimeSyncHolder.instance.ntpClient;
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            System.setProperty("quiz.ntp.timeout", "300");
            System.setProperty("quiz.ntp", "localhost:" + silent.getLocalPort());
            // The silent socket makes synchronize wait out the 300 ms timeout and return false.
            assertFalse(new NTPTimeSynchronizationClient().synchronize());
            assertFalse(shared.isInitialized());
            assertEquals(System.currentTimeMillis(), shared.getCurrentTime(), 50);

            Thread answering = new Thread(() -> answer(server));
            answering.start();
            System.setProperty("quiz.ntp", "localhost:" + server.getLocalPort());
            // init on a fresh client must update the shared one; the loop waits up to 100 × 20 ms
            // = 2 s for that.
            new NTPTimeSynchronizationClient().init();
            answering.join(5000);
            for (int i = 0; i < 100 && !shared.isInitialized(); i++) {
                Thread.sleep(20);
            }
            assertTrue(shared.isInitialized());
            // 200 ms of slack covers the round trip and the time between the reply and this read.
            assertEquals(System.currentTimeMillis() + SERVER_AHEAD, shared.getCurrentTime(), 200);
        }
    }

    /** One SNTP answer from a server whose clock runs SERVER_AHEAD ms ahead. */
    private static void answer(DatagramSocket socket) {
        try {
            DatagramPacket request = new DatagramPacket(new byte[48], 48);
            socket.receive(request);
            byte[] reply = new byte[48];
            reply[0] = 0x1C; // version 3, mode 4 (server)
            // The request's transmit timestamp goes back as the reply's originate timestamp, as an
            // SNTP answer carries it; the receive and transmit times are the shifted clock.
            System.arraycopy(request.getData(), 40, reply, 24, 8);
            NTPTimeSynchronizationClient.writeTimestamp(reply, 32, System.currentTimeMillis() + SERVER_AHEAD);
            NTPTimeSynchronizationClient.writeTimestamp(reply, 40, System.currentTimeMillis() + SERVER_AHEAD);
            socket.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
