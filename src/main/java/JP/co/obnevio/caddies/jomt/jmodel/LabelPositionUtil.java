package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Static helpers that place labels on the border of rectangles.
 */
public class LabelPositionUtil {
}
