package com.fenralia.jude.api.inf.model;

/**
 * An index of an ER entity.
 */
public interface IERIndex extends INamedElement {
    boolean isUnique();
}
