/*
 * Drives ScreenshotSettings through the running MIDlet. The settings key opens the form, and OK
 * with five filled fields returns to the game canvas. Reloading the settings after the keys are
 * zeroed must give back the stored values. A second form with an empty key field must make OK
 * throw NumberFormatException, and the reload shows that its prefix was not stored.
 */
package teldetec.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import main.GameMidletTest;

public class ScreenshotSettingsTest {

    @Test
    public void settingsKeyOpensTheFormAndOkStoresItsValues() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            GameMidletTest.start(server);
            // This relies on 42 being Canvas.setkey at this point.
            GameMidletTest.press(42);
            GameMidletTest.waitFor(() -> MIDlet.display.getCurrent() instanceof ScreenshotSettings);
            ScreenshotSettings form = (ScreenshotSettings) MIDlet.display.getCurrent();
            // Field order: path prefix, shot key, settings key, wait in ms, compression level,
            // matching the assertions at the end.
            String[] values = {"file:///c/Saved_", "35", "42", "250", "7"};
            for (int i = 0; i < values.length; i++) {
                ((TextField) form.get(i)).setString(values[i]);
            }
            form.commandAction(new Command("OK", Command.OK, 1), form);
            GameMidletTest.waitFor(() -> MIDlet.display.getCurrent() == main.GameCanvas.instance);

            // Built directly rather than through the key; only the empty shot-key field differs in
            // kind.
            form = new ScreenshotSettings(main.GameCanvas.instance);
            ((TextField) form.get(0)).setString("file:///c/Lost_");
            ((TextField) form.get(1)).setString("");
            try {
                form.commandAction(new Command("OK", Command.OK, 1), form);
                fail("a non-numeric key is taken");
            } catch (NumberFormatException expected) {
            }

            // Zeroed so that the assertions prove loadSettings read the stored values, not ones
            // still in memory.
            Canvas.jiekey = Canvas.setkey = 0;
            ScreenshotSettings.loadSettings();
            assertEquals(values[0], Screenshot.pathPrefix);
            assertEquals(35, Canvas.jiekey);
            assertEquals(42, Canvas.setkey);
            assertEquals(250, Canvas.wait);
            assertEquals(7, Screenshot.compressionLevel);
        }
    }
}
