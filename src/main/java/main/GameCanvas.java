/*
 * Shows the game full-screen and passes every paint, key and pointer event to the Scene given to
 * setScene, so a scene must be set before the first paint or event. The constructor picks a scale
 * factor and scaled sizes from the screen's pixel count. Pointer coordinates are divided by that
 * factor, and the screen size getters read it to choose between the real and scaled size.
 */
package main;

import javax.microedition.lcdui.Graphics;

import teldetec.microedition.lcdui.Canvas;

import unnamed.RenderConfig;

public final class GameCanvas extends Canvas {
    public static GameCanvas instance;
    private Scene scene;
    private int scale = 1;
    private int scaledWidth;
    private int scaledHeight;
    
    public GameCanvas() {
        setFullScreenMode(true);
        int totalPixels = getWidth() * getHeight();
        
        // The branch is chosen by total pixels: 1920x1080 gives exactly 2073600 and takes the
        // middle branch, while 480x320 gives 153600 and falls to the last branch, which keeps
        // scale at 1 and the scaled sizes at 0.
        if (totalPixels > 2073600) {
            this.scale = 1;
            // Scaled sizes get 2 extra pixels, so a 240 pixel wide screen gives 242.
            this.scaledWidth = getWidth() / this.scale + 2;
            this.scaledHeight = getHeight() / this.scale + 2;
            RenderConfig.scaleMode = 1;
        } else if (totalPixels > 153600) {
            this.scale = 1;
            this.scaledWidth = getWidth() / this.scale + 2;
            this.scaledHeight = getHeight() / this.scale + 2;
            RenderConfig.scaleMode = 1;
        } else {
            RenderConfig.scaleMode = 1;
        }
    }
    
    public final void setScene(Scene scene) {
        this.scene = scene;
    }
    
    protected final void paint(Graphics graphics) {
        this.scene.paint(graphics);
    }
    
    protected final void KeyPressed(int keycode) {
        this.scene.keyPressed(keycode);
    }
    
    protected final void KeyReleased(int keycode) {
        this.scene.keyReleased(keycode);
    }
    
    // Pointer coordinates are converted to the scaled coordinate space.
    protected final void pointerDragged(int x, int y) {
        // With scale at 1, as every branch leaves it, this division returns the coordinate
        // unchanged.
        int scaledX = x / this.scale;
        int scaledY = y / this.scale;
        this.scene.pointerDragged(scaledX, scaledY);
    }
    
    protected final void pointerPressed(int x, int y) {
        int scaledX = x / this.scale;
        int scaledY = y / this.scale;
        this.scene.pointerPressed(scaledX, scaledY);
    }
    
    protected final void pointerReleased(int x, int y) {
        int scaledX = x / this.scale;
        int scaledY = y / this.scale;
        this.scene.pointerReleased(scaledX, scaledY);
    }
    
    public final int getScreenHeight() {
        // Since scale is only ever set to 1, this returns getHeight() and never the scaledHeight
        // that stays 0 on small screens.
        return this.scale == 1 ? this.getHeight() : this.scaledHeight;
    }
    
    public final int getScreenWidth() {
        return this.scale == 1 ? this.getWidth() : this.scaledWidth;
    }
    
}
