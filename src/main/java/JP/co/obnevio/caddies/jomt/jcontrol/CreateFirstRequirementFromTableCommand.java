/*
 * Creates a requirement from a table, always resolving the namespace fresh instead of using a
 * stored selection. A namespace comes from the active table view's model only when no diagram view
 * is current. Otherwise null is returned.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * テーブルから最初の要求を作成するコマンド
 */

public class CreateFirstRequirementFromTableCommand extends CreateRequirementFromTableCommand {

	/**
	 * Delegates to findSelectedNamespace so every call re-reads the current views.
	 */
	@Override
	protected UNamespace getSelectedNamespace(){
		return findSelectedNamespace();
	}

	@Override
	protected UNamespace findSelectedNamespace(){
		UNamespace namespace = null;
        DiagramView currentDiagramView = AppContext.application.getCurrentDiagramView();
        if(currentDiagramView != null) {
        	currentDiagramView.getSelectedModels();
        } else {
	        ActiveView activeView = AppContext.application.getActiveView();

	        // テーブルビューから Namespace を探す
	        if (activeView instanceof ModelElementTableView) {
	        	namespace = ((ModelElementTableView)activeView).getTableModel().getNamespace();
	        }
        }
		return namespace;
	}

}
