package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * MatrixViewPanel
 */
public class MatrixViewPanel {
}
