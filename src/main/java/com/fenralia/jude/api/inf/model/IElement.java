/*
 * Gives a model element its id, owner, read-only flag, container and containers.
 */
package com.fenralia.jude.api.inf.model;

/**
 * A model element.
 */
public interface IElement extends IEntity {
    String getId();

    IElement getOwner();

    boolean isReadOnly();

    IElement getContainer();

    IElement[] getContainers();
}
