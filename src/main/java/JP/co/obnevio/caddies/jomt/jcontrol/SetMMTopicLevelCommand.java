/*
 * Moves one selected mind-map topic to a new hierarchy level and then lays the diagram out again.
 * setArgumentString stores the level, and execute uses it. Execute stops silently unless every
 * check passes: a level is set, the current project has a document, the current view shows a
 * UMindMapDiagram, and a qualifying topic is selected. The level change and the layout run in the
 * entity store's transaction, which is aborted and reported if anything throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * マインドマップのトピック階層を変更するコマンドクラス
 */
public class SetMMTopicLevelCommand extends AbstractCommand {

    /**
     * -1 means no level has been given. setArgumentString stores only values of 0 or more, so
     * execute treats -1 as the signal to do nothing.
     */
    private int level = -1;

    @Override
    public void setArgumentString(String arg) {

        // A null argument, a non-numeric one, or a negative one keeps the current level. For
        // example, "2" sets 2, while "-3" or "abc" leave the previous value, which is initially
        // -1.
        if (arg != null) {
            try {
                int temp = Integer.parseInt(arg);
                if (temp >= 0) {
                    this.level = temp;

                }
            } catch (NumberFormatException ex) {
                return;
            }
        }

    }

    @Override
    public void execute() {

        if (level == -1) {
            return;
        }

        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null || project.doc == null) {
            return;
        }

        EntityStore doc = project.doc;

        DiagramView dv = AppContext.application.getCurrentDiagramView();
        if (dv == null) {
            return;
        }
        // The cast to UMindMapDiagram below depends on this check, because only that diagram type
        // offers changeLevel.
        if (!(dv.getDiagram() instanceof UMindMapDiagram)) {
            return;
        }

        UPresentation[] presentations = dv.getSelectedPresentations();
        // Only the first qualifying topic in the selection is moved; any other selected topics are
        // ignored.
        IMMTopicPresentation pss = findTopicPresentation(presentations);
        if (pss == null) {
            return;
        }

        try {

            // useTransaction decides whether this command opens its own transaction. If
            // changeLevel or startLayout throws, endTransaction is skipped and the catch blocks
            // abort instead.
            if (useTransaction) {
                doc.beginTransaction();
            }
            UMindMapDiagram diagram = (UMindMapDiagram) dv.getDiagram();
            diagram.changeLevel(pss, level);
            diagram.startLayout();
            if (useTransaction) {
                doc.endTransaction();
            }
        } catch (BadTransactionException e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        } catch (Exception e) {
            if (useTransaction) {
                doc.abortTransaction();
            }
            MessageDialogs.showException(e);
        }

    }

    /**
     * Returns the first presentation that is a topic, is not the root and reports isTop(). Returns
     * null when there is none, including for an empty array.
     */
    private IMMTopicPresentation findTopicPresentation(IUPresentation[] ps) {

        for (IUPresentation p : ps) {
            if (p instanceof IMMTopicPresentation) {
                if (!((IMMTopicPresentation) p).isRoot()) {
                    if (((IMMTopicPresentation) p).isTop()) {
                        return (IMMTopicPresentation) p;
                    }
                }
            }
        }

        return null;
    }

}
