/*
 * Builds the canvas, network handler, game state and data manager when the application is created,
 * and reads the agent and provider values from bundled text resources. startApp puts the canvas on
 * screen and starts a Danghao thread. quit clears GameState.running before ending the application.
 * openUrl hands a URL to the platform and then ends the application.
 */
package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

import teldetec.microedition.lcdui.MIDlet;

import unnamed.Danghao;
import unnamed.ServerConfig;
import unnamed.DataManager;
import unnamed.NetworkManager;

public class GameMidlet extends MIDlet {
	
	public static String devServerHost = "192.168.1.150";
	public static String serverHostA = "203.0.113.1";
	public static String serverHostB = "203.0.113.2";
	public static String serverHostC = "203.0.113.3";
	public static String serverHostD = "203.0.113.4";
	public static String serverHostE = "203.0.113.5";
	public static byte mode = 0;
	public static int serverPort = 14444;
	public static String pendingUrl = "";
	public static byte provider = 0;
	public static String agent;
    private static GameState state;
    public static GameMidlet instance2;
    public static boolean active = false;
    
    public GameMidlet() {
        GameCanvas.instance = new GameCanvas();
        NetworkManager.getInstance().setHandler(ServerConfig.getInstance());
        instance2 = this;
        state = new GameState();
        state.init();
        agent = this.readAsset("agent.txt");
        // If provider.txt is missing, readAsset returns an empty string, and parseByte then throws
        // NumberFormatException and the constructor fails; a trailing newline in the file does the
        // same.
        provider = Byte.parseByte(this.readAsset("provider.txt"));
        System.out.println("AGENT: " + agent + ", PROVIDER: " + provider);
        DataManager.init();
        GameState.dataManager = new DataManager();
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // The platform calls startApp on first start and again after each resume from pause, and
        // each call starts another Danghao thread.
        Display.getDisplay(this).setCurrent(GameCanvas.instance);
        new Thread(new Danghao()).start();
    }

    public final void quit() {
        GameState.running = false;
        System.gc();
        this.notifyDestroyed();
    }
    
    public static void openUrl(String url) {
    	// Null and empty URLs return at once and leave the application running.
    	if (url == null || url.equals("")) {
    		return;
    	}

    	try {
			GameMidlet.instance2.platformRequest(url);
			// The application ends only if platformRequest returns normally; on
			// ConnectionNotFoundException the trace is printed and the application keeps running.
			GameMidlet.instance2.notifyDestroyed();
    	} catch (ConnectionNotFoundException e) {
    		e.printStackTrace();
    	}
    }
    
    // Returns an empty string when the resource is missing or unreadable.
    private String readAsset(String fileName) {
        // A missing resource gives a null stream, so the first read throws NullPointerException,
        // which the catch swallows; the close in finally fails the same way and is swallowed too.
        InputStream inputStream = this.getClass().getResourceAsStream("/" + fileName);
        String result = "";

        try {
            // The file is read to its end, as available() may give less than its whole length.
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            for (int b = inputStream.read(); b != -1; b = inputStream.read()) {
                byteBuffer.write(b);
            }
            // The result is assigned only after the whole stream has been read, so a failure
            // partway through yields an empty string rather than a partial one.
            result = new String(byteBuffer.toByteArray(), "UTF-8");
        } catch (Exception e) {
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        
        return result;
    }
    
}
