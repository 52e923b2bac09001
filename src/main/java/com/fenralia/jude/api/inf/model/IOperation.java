package com.fenralia.jude.api.inf.model;

/**
 * An operation.
 */
public interface IOperation extends INamedElement {
}
