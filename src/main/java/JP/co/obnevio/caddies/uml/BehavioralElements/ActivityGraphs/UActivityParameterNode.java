package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

/**
 * UActivityParameterNode.
 */
public interface UActivityParameterNode extends UObjectFlowState {
}
