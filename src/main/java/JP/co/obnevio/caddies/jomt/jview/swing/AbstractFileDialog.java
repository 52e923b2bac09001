package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * AbstractFileDialog
 */
public class AbstractFileDialog {
}
