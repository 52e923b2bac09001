package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleInstance.
 */
public class SimpleInstance extends SimpleModelElement {
}
