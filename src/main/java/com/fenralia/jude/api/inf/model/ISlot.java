package com.fenralia.jude.api.inf.model;

/**
 * A slot (attribute value) of an instance specification.
 */
public interface ISlot extends IElement {
}
