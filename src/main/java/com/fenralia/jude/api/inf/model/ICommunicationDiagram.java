package com.fenralia.jude.api.inf.model;

/**
 * A communication diagram.
 */
public interface ICommunicationDiagram extends IDiagram {
}
