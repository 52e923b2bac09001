/*
 * Reads and sets an operand's guard string and lists the lifelines and messages belonging to it.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * An operand of a combined fragment.
 */
public interface IInteractionOperand extends IElement {
    String getGuard();

    ILifeline[] getLifelines();

    IMessage[] getMessages();

    void setGuard(String guard) throws InvalidEditingException;
}
