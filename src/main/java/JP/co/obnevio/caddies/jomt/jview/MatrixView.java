package JP.co.obnevio.caddies.jomt.jview;

/**
 * MatrixView
 */
public class MatrixView {
}
