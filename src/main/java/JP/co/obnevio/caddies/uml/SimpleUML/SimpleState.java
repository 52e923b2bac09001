package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleState.
 */
public class SimpleState extends SimpleModelElement {
}
