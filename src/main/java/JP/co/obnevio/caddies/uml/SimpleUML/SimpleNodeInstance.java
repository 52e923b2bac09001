package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleNodeInstance.
 */
public class SimpleNodeInstance extends SimpleInstance {
}
