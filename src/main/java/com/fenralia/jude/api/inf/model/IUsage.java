package com.fenralia.jude.api.inf.model;

/**
 * A usage.
 */
public interface IUsage extends IDependency {
}
