package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleObject.
 */
public class SimpleObject extends SimpleInstance {
}
