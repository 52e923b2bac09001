package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The dialog peer of the Swing view factory.
 */
public class ViewRepainter {
}
