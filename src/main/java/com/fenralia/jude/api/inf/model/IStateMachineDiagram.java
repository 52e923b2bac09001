package com.fenralia.jude.api.inf.model;

/**
 * A state machine diagram.
 */
public interface IStateMachineDiagram extends IDiagram {
    IStateMachine getStateMachine();
}
