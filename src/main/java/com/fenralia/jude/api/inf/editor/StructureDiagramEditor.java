/*
 * Declares how structure diagrams show model elements. An element gets a node at a location,
 * optionally inside a parent node, or a link between two node presentations, and those links can
 * then be grouped.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * Editor of structure diagrams (class, use case, composite structure, requirement): presentations
 * of model elements, containment links and the groups of generalizations and containments.
 */
public interface StructureDiagramEditor extends BasicDiagramEditor {
    /**
     * The source and target are node presentations placed before, for example by
     * createNodePresentation.
     */
    ILinkPresentation createLinkPresentation(IElement element, INodePresentation source, INodePresentation target)
            throws InvalidEditingException;

    INodePresentation createNodePresentation(IElement element, Point2D location) throws InvalidEditingException;

    INodePresentation createNodePresentation(IElement element, INodePresentation parent, Point2D location)
            throws InvalidEditingException;

    ILinkPresentation createContainmentLinkPresentation(INodePresentation source, INodePresentation target)
            throws InvalidEditingException;

    /**
     * Each get method takes one link and returns its group node, and neither is declared to throw.
     * Each create method takes an array of links and an arrangement String.
     */
    INodePresentation getGeneralizationGroup(ILinkPresentation generalization);

    INodePresentation createGeneralizationGroup(ILinkPresentation[] generalizations, String arrangement)
            throws InvalidEditingException;

    INodePresentation getContainmentGroup(ILinkPresentation containment);

    INodePresentation createContainmentGroup(ILinkPresentation[] containments, String arrangement)
            throws InvalidEditingException;
}
