/*
 * Deletes every traceability map in the project. It collects all diagrams that ClassifierTypes
 * identifies as traceability maps, then removes each one through its simple wrapper inside a
 * single transaction on the current project's store. Any failure aborts the transaction and is
 * shown in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * すべてのトレーサビリティ図を削除するコマンドです。
 *
 */
public class DeleteAllTraceabilityViewsCommand extends AbstractCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    public void execute() {
        List traceabilityMaps = getTraceabilityDiagrams();
        // With no maps, the command returns without opening a transaction.
        if (traceabilityMaps.isEmpty()) {
            return;
        }
        EntityStore store = ProjectHolder.getCurrentProject().doc;
        try {
            store.beginTransaction();
            // The maps are copied into an array and removed one by one within the open
            // transaction.
            UMindMapDiagram[] maps = (UMindMapDiagram[]) traceabilityMaps
                    .toArray(new UMindMapDiagram[traceabilityMaps.size()]);
            for (int i = 0; i < maps.length; ++i) {
                SimpleUmlUtil.getSimpleUml(maps[i]).remove();
            }
            store.endTransaction();
        } catch (BadTransactionException e) {
            MessageDialogs.showError(e);
            store.abortTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            MessageDialogs.showError(e);
        }
    }

    /**
     * トレーサビリティ図のリストを返します。
     *
     * @return トレーサビリティ図のリスト
     */
    private List getTraceabilityDiagrams() {
        // The cast relies on every diagram recognized as a traceability map being a mind map
        // diagram.
        List traceabilityDiagrams = new ArrayList();
        List diagrams = ModelAccess.getAllDiagrams();
        Iterator ite = diagrams.iterator();
        while (ite.hasNext()) {
            UDiagram diagram = (UDiagram) ite.next();
            if (ClassifierTypes.isTraceabilityMap(diagram)) {
                traceabilityDiagrams.add((UMindMapDiagram) diagram);
            }
        }

        return traceabilityDiagrams;
    }
}
