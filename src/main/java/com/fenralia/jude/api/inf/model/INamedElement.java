/*
 * Adds a name to a model element. The name can be read and set, and a full name is built with a
 * separator the caller chooses. The element also gives its stereotypes and its diagram
 * presentations.
 */
package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.presentation.IPresentation;

/**
 * A model element that has a name.
 */
public interface INamedElement extends IElement {
    String getName();

    void setName(String name) throws InvalidEditingException;

    String getFullName(String separator);

    String[] getStereotypes();

    IPresentation[] getPresentations() throws InvalidUsingException;
}
