/*
 * Gives a state machine transition's source and target vertices, and reads and sets its guard,
 * action and event as strings.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A transition of a state machine.
 */
public interface ITransition extends INamedElement {
    IVertex getSource();

    IVertex getTarget();

    String getGuard();

    String getAction();

    String getEvent();

    void setAction(String action) throws InvalidEditingException;

    void setEvent(String event) throws InvalidEditingException;

    void setGuard(String guard) throws InvalidEditingException;
}
