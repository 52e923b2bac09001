/*
 * Declares the class-diagram operations. createClassDiagram makes a diagram under an owner, and
 * the other methods add shapes returned as node or link presentations, where each link is built
 * from node presentations created first.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;

/**
 * Editor of class diagrams.
 */
public interface ClassDiagramEditor extends StructureDiagramEditor {
    IClassDiagram createClassDiagram(INamedElement owner, String name) throws InvalidEditingException;

    /**
     * @return the link and the node of the association class
     */
    IPresentation[] createAssociationClassPresentation(IAssociationClass element, INodePresentation classPresentation1,
            INodePresentation classPresentation2) throws InvalidEditingException;

    /**
     * Two overloads: one also takes a classifier name as a String, and both place the node at a
     * Point2D location.
     */
    INodePresentation createInstanceSpecification(String name, String classifierName, Point2D location)
            throws InvalidEditingException;

    INodePresentation createInstanceSpecification(String name, Point2D location) throws InvalidEditingException;

    /**
     * Both ends must be node presentations, such as those returned by the
     * createInstanceSpecification methods.
     */
    ILinkPresentation createInstanceSpecificationLink(INodePresentation instanceSpecification1,
            INodePresentation instanceSpecification2) throws InvalidEditingException;
}
