package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The menu peer of the Swing view factory.
 */
public class DropTargetFilterListener {
}
