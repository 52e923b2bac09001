package com.fenralia.jude.api.inf.model;

/**
 * A final state.
 */
public interface IFinalState extends IState {
}
