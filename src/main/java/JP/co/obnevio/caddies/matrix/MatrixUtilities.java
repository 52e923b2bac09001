package JP.co.obnevio.caddies.matrix;

/**
 * MatrixUtilities.
 */
public class MatrixUtilities {
}
