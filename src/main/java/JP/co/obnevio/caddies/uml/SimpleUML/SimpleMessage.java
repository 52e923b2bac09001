package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleMessage.
 */
public class SimpleMessage extends SimpleModelElement {
}
