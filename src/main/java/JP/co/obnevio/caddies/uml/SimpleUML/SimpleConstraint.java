package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleConstraint.
 */
public class SimpleConstraint extends SimpleModelElement {
}
