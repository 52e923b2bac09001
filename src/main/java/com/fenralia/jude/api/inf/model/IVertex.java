package com.fenralia.jude.api.inf.model;

/**
 * A vertex of a state machine.
 */
public interface IVertex extends INamedElement {
}
