package com.fenralia.jude.api.inf.model;

/**
 * An association class.
 */
public interface IAssociationClass extends IClass, IAssociation {
}
