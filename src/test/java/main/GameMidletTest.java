package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import teldetec.microedition.lcdui.Screenshot;

// The MIDlet started in process by MicroEmulator's Headless, its server a socket of the test.
public class GameMidletTest {
    /**
     * Shared by all tests and filled from emulator threads.
     */
    static final Vector<String> messages = new Vector<String>();
    static {
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }
    ServerSocket server;

    public static void start(ServerSocket server) throws Exception {
        // Set before Headless starts, so that ServerConfig.getPort returns the test's port.
        GameMidlet.serverPort = server.getLocalPort();
        // The shipped manifest, pointed at this machine.
        File properties = File.createTempFile("game", ".jad");
        properties.deleteOnExit();
        // Reads the manifest from the build output, so the classes must be built first.
        Files.write(properties.toPath(), (new String(Files.readAllBytes(Paths.get("target/classes/META-INF/MANIFEST.MF")), "UTF-8") + "server: 127.0.0.1\n").getBytes("UTF-8"));
        // The system class loader is needed because the tests read GameMidlet's static fields. The
        // file system implementation backs the FileConnection that Screenshot uses.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--impl", "org.microemu.cldc.file.FileSystem", "main.GameMidlet", "--propertiesjad", properties.getPath()});
    }

    public static void press(int keyCode) {
        MIDletBridge.getMIDletAccess(GameMidlet.instance2).getDisplayAccess().keyPressed(keyCode);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s). The final assert still passes if the
        // condition became true on the last poll.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean destroyed() {
        // The context is gone once the MIDlet has been destroyed.
        return MIDletBridge.getMIDletContext(GameMidlet.instance2) == null;
    }

    void start() throws Exception {
        // Port 0 lets the system pick a free port, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        start(server);
    }

    @After
    public void stop() throws Exception {
        // Each start opens a new server, so each test closes its own.
        server.close();
    }

    static int[] paintScreen() {
        // Paints the canvas into an offscreen image of its size and returns the ARGB pixels row by
        // row, so index i is x = i % width and y = i / width.
        Image image = Image.createImage(GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
        GameCanvas.instance.paint(image.getGraphics());
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    @Test
    public void startShowsTheGameScreen() throws Exception {
        start();
        waitFor(() -> Display.getDisplay(GameMidlet.instance2).getCurrent() == GameCanvas.instance);
        // These are the values that the hello carries in serverMessagesReachTheScreen.
        assertEquals("game", GameMidlet.agent);
        assertEquals(0, GameMidlet.provider);
        assertTrue(GameState.running);
        // Passes if painting the first scene throws nothing.
        paintScreen();
    }

    @Test
    public void rightSoftKeyQuits() throws Exception {
        start();
        press(-7);
        waitFor(() -> !GameState.running && destroyed());
    }

    @Test
    public void leftSoftKeyOpensThePendingUrl() throws Exception {
        start();
        // With an empty URL the left key must not destroy the MIDlet; the sleep gives a destroy
        // time to show up.
        GameMidlet.pendingUrl = "";
        press(-6);
        Thread.sleep(300);
        assertFalse(destroyed());
        GameMidlet.pendingUrl = "http://127.0.0.1/tin";
        press(-6);
        waitFor(() -> destroyed() && messages.contains("MIDlet requests that the device handle the following URL: http://127.0.0.1/tin"));
    }

    @Test
    public void serverMessagesReachTheScreen() throws Exception {
        start();
        // accept blocks until the MIDlet connects. The three reads check the hello's HELLO byte,
        // UTF agent and provider byte in order.
        Socket socket = server.accept();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        assertEquals(1, in.readByte());
        assertEquals("game", in.readUTF());
        assertEquals(0, in.readByte());
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // TEXT, then URL, sent in one flush. The MIDlet handles them in order, so once pendingUrl
        // is set the text line is already in the list.
        out.writeByte(2);
        out.writeUTF("Xin ch\u00e0o");
        out.writeByte(3);
        out.writeUTF("http://127.0.0.1/tin");
        out.flush();
        waitFor(() -> "http://127.0.0.1/tin".equals(GameMidlet.pendingUrl));
        assertTrue(GameState.dataManager.getLines().contains("Xin ch\u00e0o"));
        socket.close();
        // Closing the socket makes readByte fail with an IOException, so connect ends and
        // onDisconnected adds its line last.
        waitFor(() -> "M\u1ea5t k\u1ebft n\u1ed1i".equals(GameState.dataManager.getLines().lastElement()));
    }

    @Test
    public void shotKeySavesTheScreenAsPng() throws Exception {
        start();
        String prefix = System.getProperty("user.home") + "/.microemulator/filesystem/c/" + Screenshot.pathPrefix.substring("file:///c/".length());
        new File(prefix + "1.png").delete();
        new File(prefix + "2.png").delete();
        // The hello is sent once the screen says it is connected.
        server.accept().getInputStream().read();
        // This relies on 35 being Canvas.jiekey. The shot is taken after wait ms on its own
        // thread, so the test waits for it.
        press(35);
        waitFor(() -> readPng(prefix + "1.png") != null);
        BufferedImage shot = readPng(prefix + "1.png");
        assertEquals(GameCanvas.instance.getWidth(), shot.getWidth());
        assertEquals(GameCanvas.instance.getHeight(), shot.getHeight());
        int[] screen = paintScreen();
        for (int i = 0; i < screen.length; i++) {
            // Alpha is masked off because the PNG holds only RGB.
            assertEquals(screen[i] & 0xFFFFFF, shot.getRGB(i % shot.getWidth(), i / shot.getWidth()) & 0xFFFFFF);
        }
        // The second shot must not overwrite 1.png but take the next free number.
        press(35);
        waitFor(() -> readPng(prefix + "2.png") != null);
    }

    static BufferedImage readPng(String path) {
        try {
            // Returns null while the file is missing or not yet readable, so waitFor keeps
            // polling.
            return ImageIO.read(new File(path));
        } catch (Exception e) {
            return null;
        }
    }
}
