package teldetec.microedition.lcdui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class encode extends MIDlet {
    public static encode instance;
    public static Display display;

    public encode() {
        // Publishes the running MIDlet and its Display for static access.
        instance = this;
        display = Display.getDisplay(this);
    }
}
