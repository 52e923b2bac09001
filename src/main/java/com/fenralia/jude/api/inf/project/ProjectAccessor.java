package com.fenralia.jude.api.inf.project;

import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.model.IModel;

/**
 * Access to the current project: its root model, the editors of models and diagrams and the
 * transaction manager.
 */
public interface ProjectAccessor {
    /**
     * @return the root model of the current project, or null when no project is open
     */
    IModel getProject();

    IModelEditorFactory getModelEditorFactory();

    IDiagramEditorFactory getDiagramEditorFactory();

    ITransactionManager getTransactionManager();
}
