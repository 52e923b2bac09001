package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleGate.
 */
public class SimpleGate extends SimpleModelElement {
}
