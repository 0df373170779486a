package main;

import unnamed.DataManager;

/**
 * Must be set before the first paint, since ServerScene reads it unchecked.
 */
public class GameState {
    // True from init() until GameMidlet.quit(); loops that check it stop then.
    public static boolean running;
    public static DataManager dataManager;

    public void init() {
        running = true;
        // The first paint needs a scene.
        GameCanvas.instance.setScene(new ServerScene());
    }
}
