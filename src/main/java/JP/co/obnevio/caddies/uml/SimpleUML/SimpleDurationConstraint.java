package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleDurationConstraint.
 */
public class SimpleDurationConstraint extends SimpleConstraint {
}
