package com.fenralia.jude.api.inf.model;

/**
 * A component.
 */
public interface IComponent extends IClass {
}
