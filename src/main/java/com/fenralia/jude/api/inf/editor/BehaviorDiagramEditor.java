package com.fenralia.jude.api.inf.editor;

/**
 * Editor of behavior diagrams (sequence, state machine).
 */
public interface BehaviorDiagramEditor extends BasicDiagramEditor {
}
