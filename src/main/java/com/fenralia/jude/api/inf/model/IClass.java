package com.fenralia.jude.api.inf.model;

/**
 * A class (classifier).
 */
public interface IClass extends INamedElement {
}
