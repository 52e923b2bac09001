/*
 * Resets the style of the selected mind map elements to their defaults in one transaction. Topics,
 * edges, links and boundaries have their style maps cleared, and other presentations are skipped.
 * Topics are also resized and set to resize automatically. The diagram is laid out again when at
 * least one element changed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.AbstractCommand;

/**
 * マインドマップのデフォルトスタイル設定コマンドです。
 */
public class SetMMDefaultStyleCommand extends AbstractCommand {

    /**
     * 選択された要素のスタイルをデフォルトに戻します。
     */
    @Override
    public void execute() {

        try {
            EntityStore store = ProjectHolder.getCurrentProject().doc;
            DiagramView view = AppContext.application.getDiagramView();
            Object[] models = view.getSelectedModels();

            // An empty selection returns before the transaction is begun.
            if (models == null || models.length == 0) {
                return;
            }

            try {
                store.beginTransaction();

                int count = 0;
                // Each selected model is cast to PresentationHolder, so the selection is expected
                // to hold only presentation holders.
                for (int i = 0; i < models.length; i++) {
                    IUPresentation p =
                        ((PresentationHolder) models[i]).getPresentation();

                    if (p instanceof IMMTopicPresentation) {
                        IMMTopicPresentation topic = (IMMTopicPresentation) p;
                        topic.clearStyleMap();
                        // resize runs after clearStyleMap, so it sees the cleared style.
                        topic.resize();
                        topic.setAutoResize(true);
                        count++;

                    } else if (p instanceof IMMEdgePresentation) {
                        ((IMMEdgePresentation) p).clearStyleMap();
                        count++;

                    } else if (p instanceof IMMLinkPresentation) {
                        ((IMMLinkPresentation) p).clearStyleMap();
                        count++;
                    } else if (p instanceof IMMBoundaryPresentation) {
                        ((IMMBoundaryPresentation) p).clearStyleMap();
                        count++;
                    }
                }

                // count keeps the layout from running when nothing was reset, for example when
                // only non-mind-map presentations are selected; the cast expects the view to show
                // a UMindMapDiagram.
                if (count > 0) {
                    ((UMindMapDiagram) view.getDiagram()).startLayout();
                }
                store.endTransaction();

            } catch (BadTransactionException e) {
                // Both failures abort the transaction: a BadTransactionException is shown here,
                // and any other exception is rethrown and shown by the outer catch.
                MessageDialogs.showError(e);
                store.abortTransaction();

            } catch (Exception ee) {
                store.abortTransaction();
                throw ee;
            }
        } catch (Exception e2) {
            MessageDialogs.showError(e2);
        }
    }

}
