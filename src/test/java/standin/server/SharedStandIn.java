package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One game server stand-in on free ports for the whole test run, with the client settings (quiz.server, quiz.mqtt)
 * pointing at it. Services cache their endpoint, so client tests share this one.
 */
public final class SharedStandIn {
    private static GameServerStandIn server;

    private SharedStandIn() {
    }

    public static synchronized GameServerStandIn get() throws IOException {
        // Ports 0 and 0 ask for free ports; the ports actually chosen are then read from httpPort
        // and mqttPort.
        if (server == null) server = GameServerStandIn.start(0, 0);
        // Set on every call: Robolectric's sandbox loads its own copy of this class, whose stand-in sets them too.
        System.setProperty("quiz.server", "http://localhost:" + server.httpPort);
        System.setProperty("quiz.mqtt", "tcp://localhost:" + server.mqttPort);
        return server;
    }

    /** Sets statistics of a player as finished matches would leave them (the server has no other way in). */
    public static void setStatistics(String playerId, java.util.Map<String, Double> statistics) throws IOException {
        get().store.stats(playerId).putAll(statistics);
    }

    /** Thumbs up and down the stand-in has taken for the question. */
    public static int[] ratings(long questionId) {
        synchronized (server) {
            // A question with no ratings gives {0, 0}; clone keeps the caller from aliasing the
            // store's array.
            return server.store.ratings.getOrDefault(questionId, new int[2]).clone();
        }
    }

    /** The question reports the stand-in has taken, oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (server) {
            return new ArrayList<>(server.store.reports);
        }
    }

    /** The category opinions (surveys) the stand-in has taken, oldest first. */
    public static List<Map<String, String>> opinions() {
        synchronized (server) {
            return new ArrayList<>(server.store.opinions);
        }
    }
}
