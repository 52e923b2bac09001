package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTimeConstraint.
 */
public class SimpleTimeConstraint extends SimpleConstraint {
}
