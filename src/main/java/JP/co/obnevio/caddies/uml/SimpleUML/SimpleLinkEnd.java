package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleLinkEnd.
 */
public class SimpleLinkEnd extends SimpleModelElement {
}
