package com.fenralia.jude.api.inf.model;

/**
 * A SysML parametric diagram.
 */
public interface IParametricDiagram extends IDiagram {
}
