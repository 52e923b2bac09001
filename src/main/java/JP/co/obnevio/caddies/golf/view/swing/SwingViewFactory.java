package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The Swing implementation of the view factory.
 */
public class SwingViewFactory extends unnamed.ViewFactory {
}
