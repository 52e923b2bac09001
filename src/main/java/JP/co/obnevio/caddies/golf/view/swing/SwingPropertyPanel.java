package JP.co.obnevio.caddies.golf.view.swing;

/**
 * The Swing property panel.
 */
public class SwingPropertyPanel extends PropertyPanel {
}
