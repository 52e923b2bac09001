/*
 * Plug-ins use this to tag presentations with keyed view properties, drive selection and layout,
 * and convert between int device pixels and double world coordinates. Listeners for entity
 * selection and for editor selection are registered and removed in matching add and remove pairs.
 */
package com.fenralia.jude.api.inf.view;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The diagram editors of the main window: the current diagram, the selection, view properties,
 * opening and closing diagrams, coordinates and listeners.
 */
public interface IDiagramViewManager {
    /**
     * A value is stored under a presentation and a key, and getViewProperty reads it back with the
     * same pair.
     */
    void setViewProperty(IPresentation presentation, String key, Object value);

    Object getViewProperty(IPresentation presentation, String key);

    void clearAllViewProperties(IPresentation presentation);

    /**
     * The diagram overload declares InvalidUsingException, which the presentation overload does
     * not.
     */
    void clearAllViewProperties(IDiagram diagram) throws InvalidUsingException;

    void showInDiagramEditor(IPresentation presentation);

    /**
     * @return the diagram of the active editor, or null when no editor is open
     */
    IDiagram getCurrentDiagram();

    Rectangle2D getCurrentDiagramEditorBoundsRect();

    IPresentation[] getSelectedPresentations();

    IElement[] getSelectedElements();

    void addEntitySelectionListener(IEntitySelectionListener listener);

    void removeEntitySelectionListener(IEntitySelectionListener listener);

    void addDropTargetListener(DiagramDropTargetListener listener);

    /**
     * Both layout calls change the diagram and so may throw InvalidEditingException.
     */
    void layoutAll() throws InvalidEditingException;

    void layoutSelected() throws InvalidEditingException;

    IDiagram autoCreateClassDiagram(IClass targetClass, boolean detailed) throws InvalidEditingException;

    IDiagram[] getOpenDiagrams();

    void open(IDiagram diagram);

    void closeCurrentDiagramEditor();

    void close(IDiagram diagram);

    void closeAll();

    void select(IPresentation presentation);

    void select(IPresentation[] presentations);

    void selectAll();

    void unselectAll();

    /**
     * Device x and y come in as ints and world values come out as doubles; the toDevice methods
     * convert back to int.
     */
    double toWorldCoordX(int x);

    double toWorldCoordY(int y);

    Point2D toWorldCoord(int x, int y);

    int toDeviceCoordX(double x);

    int toDeviceCoordY(double y);

    /**
     * Editor selection listeners are separate from the entity selection listeners added above.
     */
    void addDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener);

    void removeDiagramEditorSelectionListener(IDiagramEditorSelectionListener listener);
}
