/*
 * Reads and changes the two ends of a generalization, the super type and the sub type, as classes.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A generalization.
 */
public interface IGeneralization extends INamedElement {
    IClass getSuperType();

    IClass getSubType();

    void setSubType(IClass subType) throws InvalidEditingException;

    void setSuperType(IClass superType) throws InvalidEditingException;
}
