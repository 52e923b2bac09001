package com.fenralia.jude.api.inf.model;

/**
 * A class diagram.
 */
public interface IClassDiagram extends IDiagram {
}
