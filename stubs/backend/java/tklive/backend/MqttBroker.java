// The MQTT broker of the room chat, for the tests and the start command: Moquette (Maven Central)
// on 127.0.0.1, on a free port. Its port goes to the setting tklive.mqtt.port, which the backend
// replacement puts into the login's tcp_url (the app's mqtt_server_uri). The backend publishes the
// room messages it makes through it.
package tklive.backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class MqttBroker implements Closeable {
    public static final String PORT_PROPERTY = "tklive.mqtt.port";
    private static MqttBroker running;

    private final Server server = new Server();
    private final int port;

    private MqttBroker(int port) throws IOException {
        this.port = port;
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        server.startServer(new MemoryConfig(config));
    }

    /** Starts the broker on a free port of 127.0.0.1 and publishes the port as tklive.mqtt.port. */
    public static synchronized MqttBroker start() throws IOException {
        int port;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        running = new MqttBroker(port);
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        return running;
    }

    /** The broker started last and not yet closed, or null. */
    static synchronized MqttBroker running() {
        return running;
    }

    public int port() {
        return port;
    }

    /** Sends payload to everyone subscribed to topic (QoS 0), as the platform's own client. */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "platform");
    }

    @Override
    public void close() {
        synchronized (MqttBroker.class) {
            if (running == this) {
                running = null;
                System.clearProperty(PORT_PROPERTY);
            }
        }
        server.stopServer();
    }
}
