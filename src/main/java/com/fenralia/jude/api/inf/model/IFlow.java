package com.fenralia.jude.api.inf.model;

/**
 * A flow between activity nodes.
 */
public interface IFlow extends INamedElement {
    String getAction();

    String getGuard();

    IActivityNode getSource();

    IActivityNode getTarget();
}
