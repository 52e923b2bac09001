package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleAction.
 */
public class SimpleAction extends SimpleModelElement {
}
