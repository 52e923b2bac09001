package com.fenralia.jude.api.inf.model;

/**
 * A tagged value.
 */
public interface ITaggedValue extends IElement {
}
