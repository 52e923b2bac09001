package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleComponentInstance.
 */
public class SimpleComponentInstance extends SimpleInstance {
}
