/*
 * Opens a comparison dialog for a pair of diagrams taken from a DiagramSelection, or from the
 * diagrams field when no selection is set. No dialog opens when there is no pair, both sides are
 * null, or either side is a matrix diagram or a table. Figure editing is switched off and
 * DiagramViewElement.active is cleared before the dialog is created and shown. A finally block
 * then sets editing from the shadow.on.elements resource value and sets active back to true, even
 * if the dialog throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramCompareDialog;
import JP.co.obnevio.caddies.jomt.jview.DiagramSelection;
import JP.co.obnevio.caddies.jomt.jview.JomtTreeNode;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;
import unnamed.BaseFigure;

/**
 *  図比較コマンドクラスです。<br>
 *
 *
 */
public class CompareDiagramCommand extends AbstractCommand{
	private DiagramSelection selection;

	private boolean shadowOn;

	/**
	 *  図比較コマンド実行処理です。<p>
	 * 図比較コマンド実行処理を行います。<br>
	 * 比較対象の図が無い場合、またはマトリクス図か表の場合は
	 * 何もせずに終了します。<br>
	 */
	@Override
	public void execute(){
		JomtTreeNode leftNode = null;
		if(selection != null){
			List selectedNodes = selection.getSelectedNodes();
			// An empty selection ends the command here; otherwise the first selected node becomes
			// the left side and supplies the diagram pair.
			if(selectedNodes.isEmpty()){
				return;
			}
			leftNode = (JomtTreeNode)selectedNodes.get(0);
			diagrams = selection.getDiagrams(leftNode);
		}
		// One side may be null, but not both.
		if(diagrams == null
			|| (diagrams[0] == null && diagrams[1] == null)
			|| diagrams[0] instanceof UMatrixDiagram
			|| diagrams[1] instanceof UMatrixDiagram
			|| diagrams[0] instanceof UModelElementTable
			|| diagrams[1] instanceof UModelElementTable ){
			return;
		}

		boolean globalShadowOn = ResourceStrings.getBoolean(
			"shadow.on.elements"
		);

		try{
			BaseFigure.setEditing(
				false
			);
			DiagramViewElement.active = false;
			AppWindow parent = (AppWindow)AppContext.application.getApplication().getComponent();
			JFrame frame = (JFrame)parent.getFrame();
			new DiagramCompareDialog(frame,diagrams,leftNode,selection, shadowOn).setVisible(true);
		} finally {
			BaseFigure.setEditing(globalShadowOn);
			DiagramViewElement.active = true;
		}
	}

	/**
	 * 図比較対象の要素をあらわすDiagramSelectionオブジェクトを
	 * 格納します。
	 *
	 * @param selection
	 */
	public void setSelection(DiagramSelection selection) {
		this.selection = selection;
	}

	/**
	 * 図比較時の影表示フラグを設定します。
	 *
	 * @param on
	 */
	public void setShadowOn(boolean on){
		shadowOn = on;
	}

	/**
	 * Holds the pair from the last selection; when selection is null, whatever was stored here
	 * before is compared.
	 */
	UDiagram[] diagrams = null;
}
