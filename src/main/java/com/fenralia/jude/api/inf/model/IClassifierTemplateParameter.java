package com.fenralia.jude.api.inf.model;

/**
 * A template parameter of a classifier.
 */
public interface IClassifierTemplateParameter extends INamedElement {
}
