/*
 * Stores the diagram's state machine as a plain field on top of the diagram implementation.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

/**
 * Implementation of UStateChartDiagram.
 */
public class UStateChartDiagramImp extends UDiagramImp implements UStateChartDiagram {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setStateMachine runs; the setter stores whatever it gets, null included, and does
     * not call the machine's setDiagram.
     */
    private UStateMachine stateMachine;

    @Override
    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    @Override
    public void setStateMachine(UStateMachine stateMachine) {
        // modify() runs before the assignment, so it runs even when the same machine is set again.
        modify();
        this.stateMachine = stateMachine;
    }
}
