package com.fenralia.jude.api.inf.model;

/**
 * An ER data type.
 */
public interface IERDatatype extends INamedElement {
}
