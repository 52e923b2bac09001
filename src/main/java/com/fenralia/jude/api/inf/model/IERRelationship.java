/*
 * Sets the ER index used by a relationship; the edit may throw InvalidEditingException.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A relationship between ER entities.
 */
public interface IERRelationship extends INamedElement {
    void setERIndex(IERIndex index) throws InvalidEditingException;
}
