/*
 * Implements the activity parameter node entirely through UObjectFlowStateImp, inheriting its
 * classifier type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

/**
 * Implementation of UActivityParameterNode.
 */
public class UActivityParameterNodeImp extends UObjectFlowStateImp implements UActivityParameterNode {

    private static final long serialVersionUID = 1L;

}
