package com.fenralia.jude.api.inf.model;

/**
 * A node.
 */
public interface INode extends IClass {
}
