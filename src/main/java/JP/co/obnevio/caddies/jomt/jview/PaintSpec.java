package JP.co.obnevio.caddies.jomt.jview;

/**
 * PaintSpec
 */
public class PaintSpec {
}
