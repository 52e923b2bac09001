package com.fenralia.jude.api.inf.model;

/**
 * A composite structure diagram.
 */
public interface ICompositeStructureDiagram extends IDiagram {
}
