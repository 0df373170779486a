package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Image;

/**
 * A canvas with the screenshot keys built in: the shot key saves the screen as PNG after a delay,
 * the settings key opens ScreenshotSettings. Every other key goes to KeyPressed.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    /**
     * Key codes of the shot and settings keys, filled by ScreenshotSettings.loadSettings.
     */
    public static int jiekey;
    public static int setkey;
    // Milliseconds between the shot key and the shot.
    public static long wait;
    private static boolean settingsLoaded = false;

    protected Canvas() {
        // Settings load once per process, in the first Canvas constructed.
        if (!settingsLoaded) {
            settingsLoaded = true;
            ScreenshotSettings.loadSettings();
        }
    }

    protected void keyPressed(int keyCode) {
        if (keyCode == jiekey) {
            // The shot waits on its own thread, so key events keep flowing, and it repaints into
            // an image rather than copying the screen.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(wait);
                        Image image = Image.createImage(getWidth(), getHeight());
                        paint(image.getGraphics());
                        Screenshot.save(image);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else if (keyCode == setkey) {
            new ScreenshotSettings(this);
        } else {
            // Subclasses override KeyPressed, not keyPressed, or the shot keys stop working.
            this.KeyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        this.KeyReleased(keyCode);
    }

    protected void KeyPressed(int keyCode) {
    }

    protected void KeyReleased(int keyCode) {
    }
}
