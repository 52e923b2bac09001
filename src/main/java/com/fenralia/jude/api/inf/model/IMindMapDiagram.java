package com.fenralia.jude.api.inf.model;

/**
 * A mind map.
 */
public interface IMindMapDiagram extends IDiagram {
}
