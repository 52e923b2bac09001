package JP.co.obnevio.caddies.jomt.jview.swing;

/**
 * MatrixPanel
 */
public class MatrixPanel {
}
