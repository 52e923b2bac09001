/*
 * Puts the first selected node element of the current diagram view into in-place editing with its
 * whole text selected, then refreshes the view. With no view, or no node in the selection, it does
 * nothing. Any exception is shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.NodeElement;
import unnamed.AbstractCommand;

/**
 * ノードの編集を開始するコマンドクラス。
 * 
 * 
 */
public class StartEditingNodeCommand extends AbstractCommand {

    /**
     * 選択中のノードの編集を開始する。
     */
    @Override
    public void execute() {
        try {
            
            DiagramView view = AppContext.application.getDiagramView();
            if (view == null) {
                return;
            }
            NodeElement node = findEditableNode(view);
            if (node == null) {
                return;
            }
            // All three flags are set before refresh, so the view redraws once with the node in
            // editing state.
            node.setEditable(true);
            node.setEditing(true);
            node.setSelectAllOnEdit(true);
            view.refresh();
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    private NodeElement findEditableNode(DiagramView view) {
        // Returns the first NodeElement in selection order; other kinds of selected element are
        // skipped.
        for (Object obj : view.getSelectionModel().getSelectedElements()) {
            if (obj instanceof NodeElement) {
                return (NodeElement) obj;
            }
        }
        return null;
    }
}
