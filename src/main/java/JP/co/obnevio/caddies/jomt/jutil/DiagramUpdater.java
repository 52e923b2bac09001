package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Brings the relations of all diagrams of the current project up to date after their updates
 * were suppressed (undo/redo): each relation follows its source and target again.
 */
public class DiagramUpdater {

    private DiagramUpdater() {
    }

    public static void updateAll() {
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }
        EntityStore store = project.doc;
        List relations = new ArrayList();
        for (Iterator it = store.entityIterator(); it.hasNext();) {
            Object e = it.next();
            if (e instanceof BinaryRelationPresentation) {
                relations.add(e);
            }
        }
        for (Iterator it = relations.iterator(); it.hasNext();) {
            ((BinaryRelationPresentation) it.next()).updateEndPoints();
        }
    }
}
