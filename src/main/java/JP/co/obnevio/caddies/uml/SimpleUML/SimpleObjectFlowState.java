package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleObjectFlowState.
 */
public class SimpleObjectFlowState extends SimpleSimpleState {
}
