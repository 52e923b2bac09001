package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * SwingViewContainer
 */
public class SwingViewContainer {
}
