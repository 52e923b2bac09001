package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An interaction (the model of a sequence diagram).
 */
public interface IInteraction extends INamedElement {
    String getArgument();

    IGate[] getGates();

    ILifeline[] getLifelines();

    IMessage[] getMessages();

    void setArgument(String argument) throws InvalidEditingException;
}
