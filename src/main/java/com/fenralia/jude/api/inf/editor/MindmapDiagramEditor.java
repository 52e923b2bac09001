/*
 * Declares mind map operations on topic presentations. createMindmapDiagram makes the diagram, and
 * every other method takes an ITopicPresentation, adding, moving or deleting topics in relation to
 * a parent topic.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

/**
 * Editor that creates mind maps and their topics.
 */
public interface MindmapDiagramEditor extends DiagramEditor {
    IMindMapDiagram createMindmapDiagram(INamedElement owner, String name) throws InvalidEditingException;

    ITopicPresentation addChild(ITopicPresentation parent, String label) throws InvalidEditingException;

    /**
     * This overload and the second moveTo differ from their partners only by an extra int index
     * argument.
     */
    ITopicPresentation addChild(ITopicPresentation parent, String label, int index) throws InvalidEditingException;

    void moveTo(ITopicPresentation topic, ITopicPresentation newParent) throws InvalidEditingException;

    void moveTo(ITopicPresentation topic, ITopicPresentation newParent, int index) throws InvalidEditingException;

    void deleteChildren(ITopicPresentation topic) throws InvalidEditingException;

    void delete(ITopicPresentation topic) throws InvalidEditingException;
}
