/*
 * A diagram type that also holds one state machine, read and replaced through a getter and setter.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * UStateChartDiagram.
 */
public interface UStateChartDiagram extends UDiagram {

    UStateMachine getStateMachine();

    void setStateMachine(UStateMachine stateMachine);
}
