package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.view.IDiagramEditorSelectionEvent;

/**
 * Implementation of IDiagramEditorSelectionEvent
 */
public class DiagramEditorSelectionEventImp implements IDiagramEditorSelectionEvent {

}
