package com.fenralia.jude.api.inf.model;

/**
 * An attribute or an association end.
 */
public interface IAttribute extends INamedElement {
    IClass getType();
}
