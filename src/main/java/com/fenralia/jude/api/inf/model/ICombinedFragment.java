/*
 * Sets a combined fragment's interaction operator from a string, throwing InvalidEditingException
 * when the edit is refused.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A combined fragment.
 */
public interface ICombinedFragment extends INamedElement {
    void setInteractionOperator(String operator) throws InvalidEditingException;
}
