package com.fenralia.jude.api.inf.view;

import java.awt.dnd.DropTargetListener;
import java.util.Collections;
import java.util.Set;

/**
 * A drop target listener that a plug-in adds to the diagram editors. It receives the drag and drop
 * events only while the current diagram is of the target kind (a class of the API, e.g.
 * IClassDiagram.class).
 */
public abstract class DiagramDropTargetListener implements DropTargetListener {

    /**
     * Gives the models selected in the structure tree (what a drag from the tree carries).
     */
    public interface ModelSelectDelegator {
        Set getSelectedModels();
    }

    private static final String DELEGATOR_CLASS = "com.fenralia.jude.api.imp.view.ModelSelectDelegatorImp";

    private static ModelSelectDelegator delegator;

    private final Class target;

    /**
     * @param target the kind of diagram this listener works on
     */
    public DiagramDropTargetListener(Class target) {
        this.target = target;
    }

    /**
     * @return the kind of diagram this listener works on
     */
    public Class getTarget() {
        return target;
    }

    /**
     * @return the models (API elements and plug-in objects) selected in the structure tree; empty
     *         when the program gives none
     */
    protected Set getSelectedModels() {
        ModelSelectDelegator d = getDelegator();
        if (d == null) {
            return Collections.EMPTY_SET;
        }
        return d.getSelectedModels();
    }

    private static synchronized ModelSelectDelegator getDelegator() {
        if (delegator == null) {
            try {
                delegator = (ModelSelectDelegator) Class.forName(DELEGATOR_CLASS).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return delegator;
    }
}
