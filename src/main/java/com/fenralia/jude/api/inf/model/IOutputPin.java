package com.fenralia.jude.api.inf.model;

/**
 * An output pin of an action.
 */
public interface IOutputPin extends IActivityNode {
}
