/*
 * Shows hyperlink information for the diagram in the active view. A matrix view gives its matrix
 * diagram and a table view gives its table diagram. Any other view falls back to the current
 * diagram view's diagram.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.uml.util.IExObservable;

/**
 * ハイパーリンク情報コマンド。
 *
 */
public class HyperlinkInfoForDgmCommand extends HyperlinkInfoCommand {

    /**
     * ハイパーリンク情報を取得する。
     *
     * @return オブザーバブル
     */
    @Override
    protected IExObservable getObservable() {
        ActiveView view = AppContext.application.getActiveView();
        if (view instanceof MatrixView) {
            return ((MatrixView) view).getMatrixDiagram();
        } else if (view instanceof ModelElementTableView) {
            return ((ModelElementTableView) view)
            .getTableDiagram();
        } else {
            return AppContext.application.getDiagramView()
            .getDiagram();
        }
    }

}
