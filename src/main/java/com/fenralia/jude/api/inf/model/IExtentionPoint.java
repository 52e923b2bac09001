package com.fenralia.jude.api.inf.model;

/**
 * An extension point of a use case.
 */
public interface IExtentionPoint extends INamedElement {
}
