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
        if (server == null) {
            server = GameServerStandIn.start(0, 0);
            System.setProperty("quiz.server", "http://localhost:" + server.httpPort);
            System.setProperty("quiz.mqtt", "tcp://localhost:" + server.mqttPort);
        }
        return server;
    }
}
