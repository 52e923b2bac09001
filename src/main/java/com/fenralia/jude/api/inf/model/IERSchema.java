package com.fenralia.jude.api.inf.model;

/**
 * An ER schema.
 */
public interface IERSchema extends IPackage {
}
