package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleCompositeState.
 */
public class SimpleCompositeState extends SimpleState {
}
