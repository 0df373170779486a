/*
 * Saves the MIDlet instance and its Display in static fields, so that ScreenshotSettings can reach
 * them without holding a reference.
 */
package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
    public static MIDlet instance;
    public static Display display;

    public MIDlet() {
        instance = this;
        display = Display.getDisplay(this);
    }
}
