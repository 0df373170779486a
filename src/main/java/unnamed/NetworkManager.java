package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import main.GameState;

// The connection to the game server. Each message is one command byte, then its fields.
public class NetworkManager {
    private static NetworkManager instance;
    private ServerConfig handler;
    private OutputStream output;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Must be called before connect, which uses the handler without a check.
     */
    public void setHandler(ServerConfig handler) {
        this.handler = handler;
    }

    // Reads messages on the calling thread while the game runs, and hands each to the handler.
    public void connect(String host, int port) {
        this.handler.onConnecting(host);
        StreamConnection connection = null;
        try {
            connection = (StreamConnection) Connector.open(new StringBuffer().append("socket://").append(host).append(":").append(port).toString());
            DataInputStream input = connection.openDataInputStream();
            this.output = connection.openOutputStream();
            this.handler.onConnected();
            // running is checked only between messages; a waiting readByte returns only on data or
            // the end of the stream.
            while (GameState.running) {
                this.handler.onMessage(input.readByte(), input);
            }
        } catch (IOException e) {
        }
        this.output = null;
        try {
            // connection is null if open failed; this catch covers that too.
            connection.close();
        } catch (Exception e) {
        }
        this.handler.onDisconnected();
    }

    // Sends one whole message: the command byte and its fields.
    public synchronized void send(byte[] message) throws IOException {
        this.output.write(message);
        this.output.flush();
    }
}
