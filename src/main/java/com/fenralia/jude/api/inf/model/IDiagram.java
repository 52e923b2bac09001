package com.fenralia.jude.api.inf.model;

/**
 * A diagram.
 */
public interface IDiagram extends INamedElement {
}
