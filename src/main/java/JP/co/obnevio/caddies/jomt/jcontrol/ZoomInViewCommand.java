package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the current diagram in: the scale grows by one step (x1.25); the editor keeps the scale within its limits.
 */
public class ZoomInViewCommand extends ZoomViewCommand {

    /** The factor of one zoom step. */
    private static final double ZOOM_STEP = 1.25;

    @Override
    protected double computeZoomScale(double current) {
        return current * ZOOM_STEP;
    }
}
