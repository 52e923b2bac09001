package com.fenralia.jude.api.inf.model;

/**
 * A SysML block definition diagram.
 */
public interface IBlockDefinitionDiagram extends IDiagram {
}
