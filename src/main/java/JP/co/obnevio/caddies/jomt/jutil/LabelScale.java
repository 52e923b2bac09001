package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The scale applied to labels when diagrams are drawn to images.
 */
public class LabelScale {
}
