package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleAttributeLink.
 */
public class SimpleAttributeLink extends SimpleModelElement {
}
