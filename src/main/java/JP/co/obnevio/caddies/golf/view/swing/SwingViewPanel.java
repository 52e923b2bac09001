package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The Swing view panel.
 */
public class SwingViewPanel extends ViewPanel {
}
