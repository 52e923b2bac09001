package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the current diagram out: the scale shrinks by one step (/1.25); the editor keeps the scale within its limits.
 */
public class ZoomOutViewCommand extends ZoomViewCommand {

    /** The factor of one zoom step. */
    private static final double ZOOM_STEP = 1.25;

    @Override
    protected double computeZoomScale(double current) {
        return current / ZOOM_STEP;
    }
}
