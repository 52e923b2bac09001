package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rebuilds a traceability map (all traceability maps of the project when none is set): the
 * topics under the root are deleted and the root is expanded again from the map's element, as
 * the show command does when it creates the map. In one transaction unless told otherwise; an
 * interactive update of one map brings its editor up.
 */
public class UpdateTraceabilityViewCommand extends ShowTraceabilityViewCommand {

    /** Whether the map's editor may be brought up after the update. */
    private boolean interactive = true;

    public void setTraceabilityMap(UMindMapDiagram map) {
        this.traceabilityMap = map;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public void execute() {
        List maps = new ArrayList();
        if (traceabilityMap != null) {
            maps.add(traceabilityMap);
        } else {
            for (Iterator it = ModelAccess.getAllDiagrams().iterator(); it.hasNext();) {
                UDiagram d = (UDiagram) it.next();
                if (d instanceof UMindMapDiagram && ClassifierTypes.isTraceabilityMap(d)) {
                    maps.add(d);
                }
            }
        }
        if (maps.isEmpty()) {
            return;
        }
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            if (useTransaction) {
                doc.beginTransaction();
            }
            for (Iterator it = maps.iterator(); it.hasNext();) {
                rebuild((UMindMapDiagram) it.next());
            }
            if (useTransaction) {
                doc.endTransaction();
            }
            if (interactive && maps.size() == 1) {
                openEditorIfVisible();
            }
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }
    }

    private void rebuild(UMindMapDiagram map) {
        UModelElement element = findElement(map);
        if (element == null || map.getRoot() == null) {
            return;
        }
        IMMTopicPresentation root = map.getRoot();
        if (!root.getChildren().isEmpty()) {
            DeleteFromDgmCommand delete = new DeleteFromDgmCommand();
            delete.setDiagram(map);
            delete.setUseDocumentTransaction(false);
            delete.setPresentations(PresentationUtil.toPresentationArray(
                    new ArrayList(root.getChildren())));
            callCommand(delete);
        }
        traceabilityMap = map;
        setModelElement(element);
        setShowDiagramEditor(interactive);
        updateRootTopic();
    }

    /** The element of a map: the one its root topic refers to, else the map's owner. */
    private static UModelElement findElement(UMindMapDiagram map) {
        IMMTopicPresentation root = map.getRoot();
        String id = root == null ? null : root.getStyleMapFromKey("refer.id");
        Object found = id == null ? null : ModelAccess.findById(id);
        if (found instanceof UModelElement) {
            return (UModelElement) found;
        }
        Object parent = ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(map)).getParent();
        return parent instanceof UModelElement ? (UModelElement) parent : null;
    }
}
