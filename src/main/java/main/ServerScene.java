/*
 * Paints the lines of GameState.dataManager from the top on a black screen, with soft-key labels
 * along the bottom, and turns the soft keys, or taps on the bottom row, into opening
 * GameMidlet.pendingUrl or quitting. The left label appears only while a URL is pending;
 * ServerConfig sets that URL when a server message arrives.
 */
package main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The first scene: the lines of GameState.dataManager, with the soft-key labels at the bottom.
public final class ServerScene extends Scene {
    /**
     * The tests press -6 and -7 directly to reach these two branches.
     */
    private static final int LEFT_SOFT_KEY = -6;
    private static final int RIGHT_SOFT_KEY = -7;

    public void paint(Graphics graphics) {
        int width = GameCanvas.instance.getScreenWidth();
        int height = GameCanvas.instance.getScreenHeight();
        Font font = Font.getDefaultFont();
        graphics.setFont(font);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0xFFFFFF);
        Vector lines = GameState.dataManager.getLines();
        // Each line sits one font height below the last, with no wrapping. With a 16-pixel font,
        // the third line (i = 2) is drawn at y = 34. Lines past the bottom are clipped, and the
        // labels can draw over them.
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString((String) lines.elementAt(i), 2, 2 + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(0xFFCC00);
        // pendingUrl must be non-null here.
        if (!GameMidlet.pendingUrl.equals("")) {
            graphics.drawString("M\u1edf", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        graphics.drawString("Tho\u00e1t", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void keyPressed(int keycode) {
        if (keycode == LEFT_SOFT_KEY) {
            // This runs even when pendingUrl is empty; the tests expect the MIDlet to keep running
            // in that case.
            GameMidlet.openUrl(GameMidlet.pendingUrl);
        } else if (keycode == RIGHT_SOFT_KEY) {
            GameMidlet.instance2.quit();
        }
    }

    // A press in the bottom row does what the soft key on its side does.
    public void pointerPressed(int x, int y) {
        // The bottom row is one font height plus 4 pixels tall, which covers the labels drawn at
        // height - 2. With a 320-pixel screen and a 16-pixel font, any y from 300 down counts, and
        // x below half the width maps to the left key.
        if (y >= GameCanvas.instance.getScreenHeight() - Font.getDefaultFont().getHeight() - 4) {
            keyPressed(x < GameCanvas.instance.getScreenWidth() / 2 ? LEFT_SOFT_KEY : RIGHT_SOFT_KEY);
        }
    }
}
