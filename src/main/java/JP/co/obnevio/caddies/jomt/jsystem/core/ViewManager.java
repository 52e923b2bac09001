package JP.co.obnevio.caddies.jomt.jsystem.core;

/**
 * Manages the main frame, the diagram views and the editors.
 */
public class ViewManager {
}
