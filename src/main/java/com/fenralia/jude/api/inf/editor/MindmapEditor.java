/*
 * Declares mind map editing on plain INodePresentation topics rather than a dedicated topic type.
 * Topics are created and moved under a parent node, and links join two topics. Images, boundaries
 * and the floating state are set on a topic that already exists. Every method can throw
 * InvalidEditingException.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;

import java.awt.Image;
import java.awt.geom.Point2D;

/**
 * Editor of mind maps: topics, floating topics, links, boundaries and images.
 */
public interface MindmapEditor extends DiagramEditor {
    IMindMapDiagram createMindmapDiagram(INamedElement owner, String name) throws InvalidEditingException;

    /**
     * createTopic has four overloads that add an optional int index and an optional String
     * position to the parent and label, and moveTo below follows the same pattern.
     */
    INodePresentation createTopic(INodePresentation parent, String label) throws InvalidEditingException;

    INodePresentation createTopic(INodePresentation parent, String label, String position)
            throws InvalidEditingException;

    INodePresentation createTopic(INodePresentation parent, String label, int index) throws InvalidEditingException;

    INodePresentation createTopic(INodePresentation parent, String label, int index, String position)
            throws InvalidEditingException;

    void moveTo(INodePresentation topic, INodePresentation newParent) throws InvalidEditingException;

    void moveTo(INodePresentation topic, INodePresentation newParent, String position) throws InvalidEditingException;

    void moveTo(INodePresentation topic, INodePresentation newParent, int index) throws InvalidEditingException;

    void moveTo(INodePresentation topic, INodePresentation newParent, int index, String position)
            throws InvalidEditingException;

    void deleteChildren(INodePresentation topic) throws InvalidEditingException;

    /**
     * Joins two existing topic presentations and returns the link.
     */
    ILinkPresentation createMMLinkPresentation(INodePresentation source, INodePresentation target)
            throws InvalidEditingException;

    /**
     * setImage, deleteImage and setImageSize all act on one topic, and the size is given as a
     * width and a height in doubles.
     */
    void setImage(INodePresentation topic, Image image) throws InvalidEditingException;

    void deleteImage(INodePresentation topic) throws InvalidEditingException;

    void setImageSize(INodePresentation topic, double width, double height) throws InvalidEditingException;

    /**
     * A floating topic takes a Point2D location and no parent, unlike createTopic.
     */
    INodePresentation createFloatingTopic(String label, Point2D location) throws InvalidEditingException;

    void setBoundaryVisibility(INodePresentation topic, boolean visible) throws InvalidEditingException;

    /**
     * Takes a topic that already exists, whereas createFloatingTopic makes a new one.
     */
    void changeToFloatingTopic(INodePresentation topic) throws InvalidEditingException;
}
