package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleLink.
 */
public class SimpleLink extends SimpleModelElement {
}
