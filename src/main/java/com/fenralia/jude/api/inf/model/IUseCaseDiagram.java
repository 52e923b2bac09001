package com.fenralia.jude.api.inf.model;

/**
 * A use case diagram.
 */
public interface IUseCaseDiagram extends IDiagram {
}
