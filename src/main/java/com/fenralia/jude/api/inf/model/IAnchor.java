package com.fenralia.jude.api.inf.model;

/**
 * A final state shown as an anchor.
 */
public interface IAnchor extends IVertex {
}
