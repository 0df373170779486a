// A plain stand-in for the game's server, which is not rebuilt here. It speaks the client's
// protocol (a command byte, then its fields): it reads hello (1: UTF agent, byte provider) and
// answers with a text (2: UTF) made from them, then a url (3: UTF) when it was given one.
// Run: java stubs/GameServer.java [port] [url]. It listens on 127.0.0.1, by default port 14444.
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 14444;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("GameServer on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                if (in.readByte() != 1) {
                    socket.close();
                    continue;
                }
                String agent = in.readUTF();
                byte provider = in.readByte();
                System.out.println("hello: agent " + agent + ", provider " + provider);
                out.writeByte(2);
                out.writeUTF("Xin ch\u00e0o " + agent + " (provider " + provider + ")");
                if (args.length > 1) {
                    out.writeByte(3);
                    out.writeUTF(args[1]);
                }
                out.flush();
                // The connection stays open until the client closes it.
            }
        }
    }
}
