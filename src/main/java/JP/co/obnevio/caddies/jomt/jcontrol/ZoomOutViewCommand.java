package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Zooms the current diagram out one step.
 */
public class ZoomOutViewCommand extends ZoomViewCommand {
}
