package main;

import javax.microedition.lcdui.Graphics;

// What GameCanvas hands its paint, key and pointer events to.
public abstract class Scene {

    public abstract void paint(Graphics graphics);

    public abstract void keyPressed(int keycode);

    /**
     * The release and pointer handlers do nothing unless a scene overrides them.
     */
    public void keyReleased(int keycode) {
    }

    public void pointerDragged(int x, int y) {
    }

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
