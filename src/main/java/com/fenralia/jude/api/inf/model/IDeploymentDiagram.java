package com.fenralia.jude.api.inf.model;

/**
 * A deployment diagram.
 */
public interface IDeploymentDiagram extends IDiagram {
}
