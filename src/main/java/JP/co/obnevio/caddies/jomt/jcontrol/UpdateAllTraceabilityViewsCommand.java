/*
 * Updates every traceability mind-map diagram in the project within a single transaction. It
 * gathers all diagrams that ClassifierTypes identifies as traceability maps, then runs one
 * UpdateTraceabilityViewCommand per map with its own transaction and interactivity turned off. A
 * failure on any map therefore aborts the whole batch.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 全てのトレーサビリティマインドマップダイアグラムの更新処理を行います。
 *
 */
public class UpdateAllTraceabilityViewsCommand extends AbstractCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        List treeViews = getTraceabilityMindMaps();
        // With no traceability maps, no transaction is opened.
        if (treeViews.isEmpty()) {
            return;
        }
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            doc.beginTransaction();
            for (UMindMapDiagram mmDiagram : (List<UMindMapDiagram>) treeViews) {
                UpdateTraceabilityViewCommand cmd = new UpdateTraceabilityViewCommand();
                // Each sub-command joins this transaction instead of opening its own, so the
                // updates of all maps are committed or aborted together.
                cmd.setUseTransaction(false);
                cmd.setTraceabilityMap(mmDiagram);
                cmd.setInteractive(false);
                callCommand(cmd);
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        } catch (Exception e) {
            doc.abortTransaction();
            MessageDialogs.showException(e);
        }
    }

    /**
     * Keeps only the traceability maps from all diagrams, in the order getAllDiagrams returns
     * them.
     */
    private List getTraceabilityMindMaps() {
        List treeViews = new ArrayList();
        List diagrams = ModelAccess.getAllDiagrams();
        for (UDiagram diagram : (List<UDiagram>) diagrams) {
            if (ClassifierTypes.isTraceabilityMap(diagram)) {
                treeViews.add((UMindMapDiagram) diagram);
            }
        }
        return treeViews;
    }
}
