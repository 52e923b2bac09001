package com.fenralia.jude.api.inf.model;

/**
 * A traceability map.
 */
public interface ITraceabilityMap extends IMindMapDiagram {
}
