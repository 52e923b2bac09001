package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Bounds of the drawn presentations of a diagram, for image export.
 */
public class DiagramImageUtil {
}
