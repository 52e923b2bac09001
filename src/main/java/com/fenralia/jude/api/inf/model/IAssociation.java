/*
 * Gives an association's attributes and its member ends, both typed as attributes.
 */
package com.fenralia.jude.api.inf.model;

/**
 * An association.
 */
public interface IAssociation extends INamedElement {
    IAttribute[] getAttributes();

    IAttribute[] getMemberEnds();
}
