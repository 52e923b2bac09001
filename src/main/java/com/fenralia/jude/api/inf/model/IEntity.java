package com.fenralia.jude.api.inf.model;

/**
 * An entity of a project: a model element or a presentation.
 */
public interface IEntity {
}
