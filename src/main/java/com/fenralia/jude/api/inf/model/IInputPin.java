package com.fenralia.jude.api.inf.model;

/**
 * An input pin of an action.
 */
public interface IInputPin extends IActivityNode {
}
