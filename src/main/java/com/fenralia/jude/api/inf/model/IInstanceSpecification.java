/*
 * Gives an instance specification's classifier, which can also be set, and its link ends, slots,
 * residents and containers.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An instance specification (object).
 */
public interface IInstanceSpecification extends INamedElement {
    IClass getClassifier();

    void setClassifier(IClass classifier) throws InvalidEditingException;

    ILinkEnd[] getLinkEnds();

    ISlot[] getAllSlots();

    /**
     * Looks up a single slot by attribute name rather than listing every slot.
     */
    ISlot getSlot(String attributeName);

    IInstanceSpecification[] getAllResidents();

    IInstanceSpecification getContainer();

    IInstanceSpecification[] getContainers();
}
