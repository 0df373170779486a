package unnamed;

import java.util.Vector;

// Keeps the lines that the screen draws: the connection's state and the server's texts.
public class DataManager {
    /**
     * Static, so all instances share one list; init must run before addLine.
     */
    private static Vector lines;

    // Readies the lines once at the start of the MIDlet.
    public static void init() {
        lines = new Vector();
    }

    public void addLine(String line) {
        lines.addElement(line);
    }

    public Vector getLines() {
        return lines;
    }
}
