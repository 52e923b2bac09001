package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * Base of the diagram editors: the diagram being edited and the shapes common to all diagrams.
 */
public interface DiagramEditor {
    /**
     * @return the diagram this editor edits
     */
    IDiagram getDiagram();

    /**
     * Sets the diagram this editor edits.
     */
    void setDiagram(IDiagram diagram) throws InvalidEditingException;

    /**
     * Deletes the given diagram.
     */
    void delete(IDiagram diagram) throws InvalidEditingException;

    /**
     * Deletes the diagram this editor edits.
     */
    void deleteDiagram() throws InvalidEditingException;

    INodePresentation createImage(Image image, Point2D location) throws InvalidEditingException;

    ILinkPresentation createLine(Point2D start, Point2D end) throws InvalidEditingException;

    INodePresentation createRect(Point2D location, double width, double height) throws InvalidEditingException;

    INodePresentation createText(String text, Point2D location) throws InvalidEditingException;

    void deletePresentation(IPresentation presentation) throws InvalidEditingException;
}
