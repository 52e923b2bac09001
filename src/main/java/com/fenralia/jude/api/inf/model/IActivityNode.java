package com.fenralia.jude.api.inf.model;

/**
 * A node of an activity.
 */
public interface IActivityNode extends INamedElement {
    IFlow[] getIncomings();

    IFlow[] getOutgoings();
}
