package com.fenralia.jude.api.inf.model;

/**
 * An ER entity.
 */
public interface IEREntity extends IClass {
}
