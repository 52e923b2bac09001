package com.fenralia.jude.api.inf.model;

/**
 * A model (the root package of a project or a model package).
 */
public interface IModel extends IPackage {
}
