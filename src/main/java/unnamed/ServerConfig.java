/*
 * Supplies the host and port to NetworkManager and acts as its handler. NetworkManager calls
 * onConnecting, then onConnected once the streams are open, then onMessage for each command byte,
 * and finally onDisconnected. Each step that shows a line goes through show, which appends to
 * GameState.dataManager and repaints, all on the reader thread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import main.GameCanvas;
import main.GameMidlet;
import main.GameState;

// The server to use, and the handler of what NetworkManager receives.
public class ServerConfig {
    /**
     * HELLO is only sent; TEXT and URL are only received.
     */
    public static final byte HELLO = 1;
    public static final byte TEXT = 2;
    public static final byte URL = 3;
    private static ServerConfig instance;

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    // The app property "server" points the game at another host.
    public String getHost() {
        String host = GameMidlet.instance2.getAppProperty("server");
        if (host != null) {
            return host;
        }
        // Mode 0 picks serverHostA and any other mode picks devServerHost. The tests set "server"
        // to 127.0.0.1.
        return GameMidlet.mode == 0 ? GameMidlet.serverHostA : GameMidlet.devServerHost;
    }

    public int getPort() {
        return GameMidlet.serverPort;
    }

    void onConnecting(String host) {
        this.show(new StringBuffer().append("\u0110ang k\u1ebft n\u1ed1i ").append(host).append("...").toString());
    }

    void onConnected() throws IOException {
        this.show("\u0110\u00e3 k\u1ebft n\u1ed1i");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream message = new DataOutputStream(bytes);
        // The hello is the HELLO byte, then agent as writeUTF (a two-byte length, then the text),
        // then the low 8 bits of provider. The test reads these back in that order.
        message.writeByte(HELLO);
        message.writeUTF(GameMidlet.agent);
        message.writeByte(GameMidlet.provider);
        NetworkManager.getInstance().send(bytes.toByteArray());
    }

    void onMessage(byte command, DataInputStream input) throws IOException {
        if (command == TEXT) {
            this.show(input.readUTF());
        } else if (command == URL) {
            // A URL adds no line; the repaint only makes the left label appear.
            GameMidlet.pendingUrl = input.readUTF();
            GameCanvas.instance.repaint();
        } else {
            // An unknown command's fields can't be skipped: the connection ends.
            throw new IOException();
        }
    }

    void onDisconnected() {
        this.show("M\u1ea5t k\u1ebft n\u1ed1i");
    }

    /**
     * GameState.dataManager must be set before the first call.
     */
    private void show(String line) {
        GameState.dataManager.addLine(line);
        GameCanvas.instance.repaint();
    }
}
