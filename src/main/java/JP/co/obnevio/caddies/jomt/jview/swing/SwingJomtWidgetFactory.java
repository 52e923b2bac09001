package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * SwingJomtWidgetFactory
 */
public class SwingJomtWidgetFactory {
}
