package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Collects the presentations that a cut or copy takes along.
 */
public class PresentationCollector {
}
