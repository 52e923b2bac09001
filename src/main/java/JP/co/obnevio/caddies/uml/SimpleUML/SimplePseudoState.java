package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimplePseudoState.
 */
public class SimplePseudoState extends SimpleModelElement {
}
