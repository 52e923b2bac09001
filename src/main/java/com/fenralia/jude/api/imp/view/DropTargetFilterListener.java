/*
 * Wraps a DiagramDropTargetListener as an AWT DropTargetListener and forwards each drag and drop
 * event only while the view manager's current diagram is an instance of the listener's target
 * class. The check runs again for every event, so switching the active editor during a drag
 * changes whether later events reach the listener. With no current diagram nothing is forwarded.
 */
package com.fenralia.jude.api.imp.view;

import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.view.DiagramDropTargetListener;
import com.fenralia.jude.api.inf.view.IDiagramViewManager;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class DropTargetFilterListener implements DropTargetListener {
    private IDiagramViewManager viewManager;
    private DiagramDropTargetListener listener;

    public DropTargetFilterListener(IDiagramViewManager viewManager, DiagramDropTargetListener listener) {
        this.viewManager = viewManager;
        this.listener = listener;
    }

    public void dragEnter(DropTargetDragEvent event) {
        if (isTargetDiagram()) {
            listener.dragEnter(event);
        }
    }

    public void dragExit(DropTargetEvent event) {
        if (isTargetDiagram()) {
            listener.dragExit(event);
        }
    }

    public void dragOver(DropTargetDragEvent event) {
        if (isTargetDiagram()) {
            listener.dragOver(event);
        }
    }

    public void drop(DropTargetDropEvent event) {
        if (isTargetDiagram()) {
            listener.drop(event);
        }
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        if (isTargetDiagram()) {
            listener.dropActionChanged(event);
        }
    }

    /**
     * Uses Class.isInstance, so a target that is a supertype or interface of the diagram's class
     * also matches.
     */
    private boolean isTargetDiagram() {
        IDiagram diagram = viewManager.getCurrentDiagram();
        if (diagram == null) {
            return false;
        }
        
        Class targetDiagramKind = listener.getTarget();
        return targetDiagramKind.isInstance(diagram);
    }
}
