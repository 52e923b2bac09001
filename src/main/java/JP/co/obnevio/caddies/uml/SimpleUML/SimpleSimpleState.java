package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleSimpleState.
 */
public class SimpleSimpleState extends SimpleState {
}
