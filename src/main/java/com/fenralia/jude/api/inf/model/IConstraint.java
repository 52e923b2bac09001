package com.fenralia.jude.api.inf.model;

/**
 * A constraint.
 */
public interface IConstraint extends INamedElement {
}
