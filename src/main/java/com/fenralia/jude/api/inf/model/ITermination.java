package com.fenralia.jude.api.inf.model;

/**
 * A termination (stop) of a lifeline.
 */
public interface ITermination extends INamedElement {
}
