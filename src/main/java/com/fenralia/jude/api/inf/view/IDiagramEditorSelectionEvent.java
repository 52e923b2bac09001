package com.fenralia.jude.api.inf.view;

/**
 * Event of a change of the selected diagram editor.
 */
public interface IDiagramEditorSelectionEvent {
}
