package JP.co.obnevio.caddies.jomt.jcontrol;

/**
 * Copies the presentations of a cloned element onto the clone.
 */
public class PresentationCloner {
}
