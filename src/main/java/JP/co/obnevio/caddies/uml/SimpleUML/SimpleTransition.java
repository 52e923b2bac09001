package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleTransition.
 */
public class SimpleTransition extends SimpleModelElement {
}
