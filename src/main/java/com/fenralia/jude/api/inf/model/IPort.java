/*
 * Sets a port's type from a string expression; the edit may throw InvalidEditingException.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A port.
 */
public interface IPort extends INamedElement {
    void setTypeExpression(String type) throws InvalidEditingException;
}
