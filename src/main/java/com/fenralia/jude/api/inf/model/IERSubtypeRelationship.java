package com.fenralia.jude.api.inf.model;

/**
 * A subtype relationship between ER entities.
 */
public interface IERSubtypeRelationship extends INamedElement {
}
