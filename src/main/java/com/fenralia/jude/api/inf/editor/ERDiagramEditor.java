/*
 * Declares the ER diagram operations. A diagram is made inside an IERSchema, and elements are then
 * placed as nodes at a location or as links between two node presentations created before.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IERDiagram;
import com.fenralia.jude.api.inf.model.IERSchema;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * Editor of ER diagrams.
 */
public interface ERDiagramEditor extends BasicDiagramEditor {
    IERDiagram createERDiagram(IERSchema schema, String name) throws InvalidEditingException;

    INodePresentation createNodePresentation(IElement element, Point2D location) throws InvalidEditingException;

    ILinkPresentation createLinkPresentation(IElement element, INodePresentation source, INodePresentation target)
            throws InvalidEditingException;

    /**
     * Takes a link and returns a node presentation, and it is the one method here that is not
     * declared to throw InvalidEditingException.
     */
    INodePresentation getSubtypeRelationshipGroup(ILinkPresentation link);

    /**
     * Takes several links at once as an array, with the direction given as a String.
     */
    INodePresentation createSubtypeRelationshipGroup(ILinkPresentation[] links, String direction)
            throws InvalidEditingException;
}
