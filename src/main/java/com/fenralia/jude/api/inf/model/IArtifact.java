package com.fenralia.jude.api.inf.model;

/**
 * An artifact.
 */
public interface IArtifact extends IClass {
}
