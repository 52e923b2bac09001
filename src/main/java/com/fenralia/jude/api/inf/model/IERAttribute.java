package com.fenralia.jude.api.inf.model;

/**
 * An attribute of an ER entity.
 */
public interface IERAttribute extends IAttribute {
}
