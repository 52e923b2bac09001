package com.fenralia.jude.api.inf.model;

/**
 * A gate of an interaction.
 */
public interface IGate extends INamedElement {
    IMessage getMessage();
}
