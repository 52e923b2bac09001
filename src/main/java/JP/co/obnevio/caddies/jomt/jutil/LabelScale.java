package JP.co.obnevio.caddies.jomt.jutil;

/**
 * The scale of label sizes for an image export (image and vector exports set it the same way):
 * {@link #scale} is set to the factor the labels shrink by, and {@link #apply()} makes it the
 * factor in effect ({@link #getFactor()}), limited to (0, 1].
 */
public class LabelScale {

    /** The scale to apply (1: labels keep their size). */
    public static double scale = 1;

    private static double factor = 1;

    private LabelScale() {
    }

    /** Makes the scale set last the factor in effect; the set value returns to 1. */
    public static synchronized void apply() {
        double s = scale;
        factor = (s > 0 && s <= 1) ? s : 1;
        scale = 1;
    }

    /** The factor in effect. */
    public static synchronized double getFactor() {
        return factor;
    }
}
