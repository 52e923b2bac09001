/*
 * Takes the diagram to select in the structure tree from the active view: a matrix or model
 * element table view supplies its own diagram, and any other view falls back to the current
 * diagram view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MatrixView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementTableView;

/**
 * ダイアグラムエディタからストラクチャツリーへの選択ダイアグラム表示指示コマンドです。
 *
 */
public class ShowDgmOnStructureTreeFromDgmEditorCommand
	extends ShowInStructTreeCommand {
	
	/* (日本語説明は super クラスの定義を参照)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.ShowInStructTreeCommand#getDiagram()
	 */
	@Override
	protected Object getTarget() {
		ActiveView active =	AppContext.application.getActiveView();
		if (active instanceof MatrixView) {
			return ((MatrixView) active).getDiagram();
		} else if (active instanceof ModelElementTableView) {
			return ((ModelElementTableView) active).getDiagram();
		} else {
			// Assumes a current diagram view exists whenever the active view is neither a matrix
			// nor a table.
			return AppContext.application.getCurrentDiagramView().getDiagram();
		}
	}
	
}
