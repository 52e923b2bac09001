package com.fenralia.jude.api.inf.model;

/**
 * A matrix (dependency matrix) diagram.
 */
public interface IMatrixDiagram extends IDiagram {
}
