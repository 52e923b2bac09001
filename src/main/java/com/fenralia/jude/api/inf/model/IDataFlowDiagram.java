package com.fenralia.jude.api.inf.model;

/**
 * A data flow diagram.
 */
public interface IDataFlowDiagram extends IDiagram {
}
