package com.fenralia.jude.api.inf.model;

/**
 * IInternalBlockDiagram.
 */
public interface IInternalBlockDiagram extends IDiagram {
}
