package JP.co.obnevio.caddies.jomt.jsystem.context;

/**
 * Sets the wait cursor and the title and action state of the main window.
 */
public class CursorManager {
}
