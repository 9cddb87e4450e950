// Stand-in for the game's server, which is not rebuilt (DESIGN.md "How it runs"): serves the REST
// endpoints of the client's Retrofit services over HTTP on localhost and runs an embedded MQTT broker
// (Moquette) on which it publishes the room topics as gzipped JSON under the "/gzip" prefix. Rooms runs
// the rooms, bots and matches; Store keeps players, statistics, leaderboards and content in memory.
// Start it with GameServerStandIn.start(httpPort, mqttPort) (0 = a free port) or with main().
package standin.server;

import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class GameServerStandIn {

    /** One endpoint: gets the request, answers a String, number or boolean (plain text), byte[] or a JSON value. */
    interface Route {
        Object handle(Req req) throws Exception;
    }

    /** Adds an endpoint to the routes; serve() answers them one at a time, under the stand-in's lock. */
    static void on(Map<String, Route> routes, String path, Route route) {
        routes.put(path, route);
    }

    /** An HTTP error with its status; the body is the client's ErrorMessage shape {message}. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The path parameters after the route's path, and the query, form and multipart fields by name. */
    static final class Req {
        final List<String> path;
        final Map<String, String> fields;
        final Map<String, byte[]> files;

        Req(List<String> path, Map<String, String> fields, Map<String, byte[]> files) {
            this.path = path;
            this.fields = fields;
            this.files = files;
        }

        String pathParam(int i) {
            if (i >= path.size()) throw new Fail(404, "missing path parameter " + i);
            return path.get(i);
        }

        String param(String name) {
            String value = fields.get(name);
            if (value == null) throw new Fail(400, "missing parameter " + name);
            return value;
        }

        String opt(String name) {
            return fields.get(name);
        }
    }

    public final int httpPort;
    public final int mqttPort;
    final Moshi moshi = new Moshi.Builder().build();
    final Store store;
    final Rooms rooms;
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool();
    private final Server broker = new Server();

    private GameServerStandIn(int httpPort, int mqttPort, long roomWaitMillis) throws IOException {
        this.mqttPort = mqttPort != 0 ? mqttPort : freePort();
        Properties config = new Properties();
        config.setProperty("host", "localhost");
        config.setProperty("port", String.valueOf(this.mqttPort));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        this.httpPort = http.getAddress().getPort();
        store = new Store(this);
        rooms = new Rooms(this, roomWaitMillis);
        store.routes(routes);
        rooms.routes(routes);
        http.createContext("/", this::serve);
        http.setExecutor(httpThreads);
        http.start();
        rooms.start();
    }

    /** Starts the stand-in; a port of 0 takes a free one. Rooms wait quiz.standin.roomWait ms (default 20000) before they start. */
    public static GameServerStandIn start(int httpPort, int mqttPort) throws IOException {
        return new GameServerStandIn(httpPort, mqttPort, Long.getLong("quiz.standin.roomWait", 20000L));
    }

    public void stop() {
        rooms.stop();
        http.stop(0);
        httpThreads.shutdownNow();
        broker.stopServer();
    }

    /** The two settings that point the client at this stand-in. */
    public String settings() {
        return "-Dquiz.server=http://localhost:" + httpPort + " -Dquiz.mqtt=tcp://localhost:" + mqttPort;
    }

    /** Usage: GameServerStandIn [httpPort [mqttPort]], or -Dquiz.httpPort / -Dquiz.mqttPort; defaults 8080 and 1883. */
    public static void main(String[] args) throws IOException {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("quiz.httpPort", 8080);
        int mqttPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("quiz.mqttPort", 1883);
        GameServerStandIn server = start(httpPort, mqttPort);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Game server stand-in running; start the client with " + server.settings());
    }

    /** Publishes the payload's JSON, gzipped, on "/gzip" + topic, as the client's MQTT codec reads it. */
    void publish(String topic, Object payload, int qos) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json(payload).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        broker.internalPublish(MqttMessageBuilders.publish().topicName("/gzip" + topic).retained(false)
                .qos(MqttQoS.valueOf(qos)).payload(Unpooled.wrappedBuffer(bytes.toByteArray())).build(), "standin-server");
    }

    String json(Object value) {
        return moshi.adapter(Object.class).toJson(value);
    }

    /** A JSON object from name, value pairs; null values are left out. */
    static Map<String, Object> obj(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        return map;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
            List<String> params = new ArrayList<>();
            while (!routes.containsKey(path)) {
                int slash = path.lastIndexOf('/');
                if (slash < 0) throw new Fail(404, "no endpoint " + exchange.getRequestURI().getPath());
                params.add(0, URLDecoder.decode(path.substring(slash + 1).replace("+", "%2B"), "UTF-8"));
                path = path.substring(0, slash);
            }
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), fields);
            if (type.startsWith("multipart/")) parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), fields, files);
            synchronized (this) {
                out = routes.get(path).handle(new Req(params, fields, files));
            }
        } catch (Fail e) {
            status = e.status;
            out = obj("message", e.getMessage());
        } catch (Exception e) {
            status = 500;
            out = obj("message", String.valueOf(e));
        }
        byte[] bytes;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        } else if (out instanceof String || out instanceof Number || out instanceof Boolean) {
            bytes = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else {
            bytes = json(out).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    private static void parseForm(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(; *filename=)?");

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) continue;
            byte[] content = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(2) != null) files.put(name.group(1), content);
            else fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
