package JP.co.obnevio.caddies.golf.view.swing;

/**
 * Tells which mouse events the editor modes act on.
 */
public class MouseEventFilter {
}
