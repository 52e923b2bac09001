package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;

import com.fenralia.jude.api.inf.model.IEntity;

/**
 * A presentation: the view of a model element on a diagram.
 */
public interface IPresentation extends IEntity {
    String getID();

    String getType();

    IElement getModel();

    IDiagram getDiagram();
}
