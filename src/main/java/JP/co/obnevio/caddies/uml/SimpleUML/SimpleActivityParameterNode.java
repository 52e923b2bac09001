package JP.co.obnevio.caddies.uml.SimpleUML;

/**
 * SimpleActivityParameterNode.
 */
public class SimpleActivityParameterNode extends SimpleObjectFlowState {
}
