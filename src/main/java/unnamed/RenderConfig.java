package unnamed;

/**
 * A holder for one static value, with no instance state.
 */
public class RenderConfig {
    // Set by GameCanvas from the screen size.
    public static int scaleMode;
}
