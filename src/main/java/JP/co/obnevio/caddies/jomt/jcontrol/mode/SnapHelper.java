package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Snapping of moved elements to the grid.
 */
public class SnapHelper {
}
