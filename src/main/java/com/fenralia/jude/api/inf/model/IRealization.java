package com.fenralia.jude.api.inf.model;

/**
 * A realization.
 */
public interface IRealization extends IDependency {
}
