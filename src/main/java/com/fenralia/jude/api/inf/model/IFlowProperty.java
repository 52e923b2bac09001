/*
 * Reads and sets the direction of a SysML flow property; three queries and three setters cover in,
 * out and in-out.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * A flow property of a SysML block.
 */
public interface IFlowProperty extends IAttribute {
    boolean isDirectionIn();

    boolean isDirectionOut();

    boolean isDirectionInOut();

    void setDirectionIn() throws InvalidEditingException;

    void setDirectionOut() throws InvalidEditingException;

    void setDirectionInOut() throws InvalidEditingException;
}
