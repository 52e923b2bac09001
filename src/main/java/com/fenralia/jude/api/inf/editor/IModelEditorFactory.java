/*
 * Hands out one editor for each area of the model through its own getter. Every getter can throw
 * InvalidEditingException, so a caller fetches the editor it needs before editing.
 */
package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * Gives the model editors of a project.
 */
public interface IModelEditorFactory {
    BasicModelEditor getBasicModelEditor() throws InvalidEditingException;

    ERModelEditor getERModelEditor() throws InvalidEditingException;

    UseCaseModelEditor getUseCaseModelEditor() throws InvalidEditingException;

    CompositeStructureModelEditor getCompositeStructureModelEditor() throws InvalidEditingException;

    /**
     * Returns MindmapDiagramEditor, a diagram editor, while the other getters here return model
     * editors.
     */
    MindmapDiagramEditor getMindmapDiagramEditor() throws InvalidEditingException;

    SysmlModelEditor getSysmlModelEditor() throws InvalidEditingException;
}
