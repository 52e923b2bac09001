package com.fenralia.jude.api.inf.model;

/**
 * A requirement.
 */
public interface IRequirement extends IClass {
}
