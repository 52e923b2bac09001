package com.fenralia.jude.api.inf.view;

import java.util.EventListener;

/**
 * Listens to changes of the selected diagram editor.
 */
public interface IDiagramEditorSelectionListener extends EventListener {
    void diagramSelectionChanged(IDiagramEditorSelectionEvent e);
}
