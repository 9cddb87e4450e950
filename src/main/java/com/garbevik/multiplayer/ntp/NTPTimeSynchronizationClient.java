/*
 * Estimates how far the local clock is from an NTP server with one request and answer, then adds
 * that offset to local time on every read. init runs synchronize on a new daemon thread each call.
 * synchronize writes the static offset and then initialized, and getCurrentTime reads both from
 * any thread.
 */
package com.garbevik.multiplayer.ntp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * Server time over SNTP (RFC 4330): init() asks the NTP server once, in the background, for the
 * offset of the local clock. The offset is shared by every client, so any instance that ran init()
 * synchronizes them all. Until a server answered, getCurrentTime() is the local clock.
 * The server is the setting quiz.ntp (system property, or the environment variable QUIZ_NTP),
 * host or host:port, default pool.ntp.org:123; quiz.ntp.timeout is the answer timeout in ms.
 */
public class NTPTimeSynchronizationClient {
    /** Seconds from 1900 (NTP's era) to 1970. */
    private static final long EPOCH_OFFSET_SECONDS = 2208988800L;

    /**
     * Static and volatile, and written before initialized, so a thread that sees initialized true
     * also sees this offset.
     */
    private static volatile long offset;
    private static volatile boolean initialized;

    /** Starts the synchronization in the background. */
    public void init() {
        Thread thread = new Thread(this::synchronize, "ntp-sync");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Asks the server once and keeps the clock offset; a server that does not answer in time leaves
     * the local clock in use.
     *
     * @return whether the server answered
     */
    boolean synchronize() {
        String setting = System.getProperty("quiz.ntp", System.getenv("QUIZ_NTP"));
        String server = setting == null || setting.isEmpty() ? "pool.ntp.org" : setting;
        // The last colon splits host from port: host:1234 gives port 1234, and a bare host keeps
        // 123.
        int colon = server.lastIndexOf(':');
        int port = colon < 0 ? 123 : Integer.parseInt(server.substring(colon + 1));
        String host = colon < 0 ? server : server.substring(0, colon);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(Integer.getInteger("quiz.ntp.timeout", 3000));
            byte[] buffer = new byte[48];
            // LI 0, version 3, mode 3 (client)
            buffer[0] = 0x1B;
            long sent = System.currentTimeMillis();
            writeTimestamp(buffer, 40, sent);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            DatagramPacket answer = new DatagramPacket(new byte[48], 48);
            // Blocks for at most the timeout; a timeout raises an exception, which ends in false.
            socket.receive(answer);
            long received = System.currentTimeMillis();
            byte[] data = answer.getData();
            // A short packet or a mode other than 4 (server) is rejected.
            if (answer.getLength() < 48 || (data[0] & 0x07) != 4) {
                return false;
            }
            long serverReceived = readTimestamp(data, 32);
            long serverSent = readTimestamp(data, 40);
            // SNTP offset: sent 1000, server received 1600, server sent 1610 and received 1020
            // give (600 + 590) / 2 = 595 ms ahead.
            offset = ((serverReceived - sent) + (serverSent - received)) / 2;
            initialized = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The server's time in ms since 1970, or the local clock while unsynchronized. */
    public long getCurrentTime() {
        return System.currentTimeMillis() + (initialized ? offset : 0);
    }

    /**
     * Converts a 64-bit NTP timestamp to ms since 1970: unsigned seconds since 1900 plus a 32-bit
     * binary fraction, so a fraction of 0x80000000 adds 500 ms.
     */
    static long readTimestamp(byte[] data, int at) {
        ByteBuffer buffer = ByteBuffer.wrap(data, at, 8);
        long seconds = buffer.getInt() & 0xFFFFFFFFL;
        long fraction = buffer.getInt() & 0xFFFFFFFFL;
        return (seconds - EPOCH_OFFSET_SECONDS) * 1000 + fraction * 1000 / 0x100000000L;
    }

    static void writeTimestamp(byte[] data, int at, long millis) {
        ByteBuffer buffer = ByteBuffer.wrap(data, at, 8);
        // The cast keeps the low 32 bits, which are the unsigned seconds value; 1500 ms writes a
        // fraction of 500 * 2^32 / 1000 = 0x80000000.
        buffer.putInt((int) (millis / 1000 + EPOCH_OFFSET_SECONDS));
        buffer.putInt((int) ((millis % 1000) * 0x100000000L / 1000));
    }
}
