/*
 * Declares the composite-structure diagram operations, which build on one another through
 * presentations. A structured class presentation is the parent of port presentations, and a port
 * presentation is what the interface methods take. Two node presentations form the ends of a
 * connector. Each create method returns the new presentation so it can be fed to the next call,
 * and every method can throw InvalidEditingException.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.ICompositeStructureDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IPort;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.geom.Point2D;

/**
 * Editor of composite structure diagrams: structured classes, parts, ports, interfaces and
 * connectors.
 */
public interface CompositeStructureDiagramEditor extends StructureDiagramEditor {
    /**
     * Makes the diagram under any INamedElement owner and returns it typed as
     * ICompositeStructureDiagram.
     */
    ICompositeStructureDiagram createCompositeStructureDiagram(INamedElement owner, String name)
            throws InvalidEditingException;

    /**
     * There are three ways to place a port on a parent node: with a name and type given as
     * Strings, with an existing IPort, or with the parent alone and no name, type or location.
     */
    INodePresentation createPortPresentation(INodePresentation parent, String name, String type, Point2D location)
            throws InvalidEditingException;

    INodePresentation createPortPresentation(INodePresentation parent, IPort port, Point2D location)
            throws InvalidEditingException;

    INodePresentation createPortPresentation(INodePresentation parent) throws InvalidEditingException;

    /**
     * Required and provided interfaces each have three overloads: the port only, the port with a
     * location, or the port with an IClass classifier and a location.
     */
    INodePresentation createRequiredInterfacePresentation(INodePresentation port) throws InvalidEditingException;

    INodePresentation createRequiredInterfacePresentation(INodePresentation port, Point2D location)
            throws InvalidEditingException;

    INodePresentation createRequiredInterfacePresentation(INodePresentation port, IClass classifier, Point2D location)
            throws InvalidEditingException;

    INodePresentation createProvidedInterfacePresentation(INodePresentation port) throws InvalidEditingException;

    INodePresentation createProvidedInterfacePresentation(INodePresentation port, Point2D location)
            throws InvalidEditingException;

    INodePresentation createProvidedInterfacePresentation(INodePresentation port, IClass classifier, Point2D location)
            throws InvalidEditingException;

    /**
     * Returns nothing, unlike the create methods, so any shapes it adds are not handed back to the
     * caller.
     */
    void showInterfacePresentations(INodePresentation port, Point2D location) throws InvalidEditingException;

    /**
     * The second overload also takes a parent node presentation, so the structured class is placed
     * inside that parent.
     */
    INodePresentation createStructuredClassPresentation(IElement element, Point2D location)
            throws InvalidEditingException;

    INodePresentation createStructuredClassPresentation(IElement element, INodePresentation parent, Point2D location)
            throws InvalidEditingException;

    /**
     * Joins two node presentations that already exist and gives the connector a name.
     */
    ILinkPresentation createConnectorPresentation(INodePresentation source, INodePresentation target, String name)
            throws InvalidEditingException;
}
