/*
 * Adds to a named element a flag telling whether the message is asynchronous.
 */
package com.fenralia.jude.api.inf.model;

/**
 * A message.
 */
public interface IMessage extends INamedElement {
    boolean isAsynchronous();
}
