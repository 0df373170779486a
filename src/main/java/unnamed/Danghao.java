package unnamed;

// Started by GameMidlet.startApp: the connection is read on this thread.
public class Danghao implements Runnable {

    /**
     * Blocks until the connection ends; NetworkManager's handler must already be set.
     */
    public void run() {
        ServerConfig config = ServerConfig.getInstance();
        NetworkManager.getInstance().connect(config.getHost(), config.getPort());
    }
}
