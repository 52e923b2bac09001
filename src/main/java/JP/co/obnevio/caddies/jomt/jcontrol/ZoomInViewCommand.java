package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the current diagram in one step.
 */
public class ZoomInViewCommand extends ZoomViewCommand {
}
