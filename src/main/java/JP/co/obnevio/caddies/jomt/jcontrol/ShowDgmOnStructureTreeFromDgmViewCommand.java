/*
 * Takes the diagram to show in the structure tree from the diagram list view's current selection.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * ダイアグラムビューからストラクチャツリーへの選択ダイアグラム表示指示コマンドです。
 *
 */
public class ShowDgmOnStructureTreeFromDgmViewCommand
	extends ShowInStructTreeCommand {

	/* (日本語説明は super クラスの定義を参照)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.ShowInStructTreeCommand#getTarget()
	 */
	@Override
	protected Object getTarget() {
		// The selected element is cast to UDiagram, so the selection must be a diagram or null.
		return (UDiagram) AppContext.application.getDiagramListView().getSelectedElement();
	}

}
