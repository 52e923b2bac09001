package com.fenralia.jude.api.inf.model;

/**
 * A connector.
 */
public interface IConnector extends INamedElement {
}
