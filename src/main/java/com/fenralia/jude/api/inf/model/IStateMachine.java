package com.fenralia.jude.api.inf.model;

/**
 * A state machine.
 */
public interface IStateMachine extends INamedElement {
}
