package com.fenralia.jude.api.inf.model;

/**
 * A requirement table.
 */
public interface IRequirementTable extends IDiagram {
}
