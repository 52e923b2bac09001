package JP.co.obnevio.caddies.jomt.jcontrol.mode;

/**
 * Creates the presentations and command events of the diagram editor modes.
 */
public class PresentationFactory {
}
