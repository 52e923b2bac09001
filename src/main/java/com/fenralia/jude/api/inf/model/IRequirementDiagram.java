package com.fenralia.jude.api.inf.model;

/**
 * A requirement diagram.
 */
public interface IRequirementDiagram extends IDiagram {
}
