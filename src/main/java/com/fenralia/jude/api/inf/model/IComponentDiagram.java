package com.fenralia.jude.api.inf.model;

/**
 * A component diagram.
 */
public interface IComponentDiagram extends IDiagram {
}
