package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimplePartition.
 */
public class SimplePartition extends SimpleModelElement {
}
