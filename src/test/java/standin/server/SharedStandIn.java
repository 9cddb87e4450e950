package standin.server;

import java.io.IOException;

/**
 * One game server stand-in on free ports for the whole test run, with the client settings (quiz.server, quiz.mqtt)
 * pointing at it. Services cache their endpoint, so client tests share this one.
 */
public final class SharedStandIn {
    private static GameServerStandIn server;

    private SharedStandIn() {
    }

    public static synchronized GameServerStandIn get() throws IOException {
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
}
