package com.fenralia.jude.api.inf.model;

/**
 * A sequence diagram.
 */
public interface ISequenceDiagram extends IDiagram {
    IInteraction getInteraction();
}
