/*
 * Handles drag and drop of model elements onto a sequence diagram. isDroppable accepts other
 * sequence diagrams and most classifiers. While dragging, showDropFeedback keeps a rectangle
 * figure in roleFigures over each classifier role whose centre lies up to 80 units right of the
 * cursor. On drop, an interaction-use command gets the dropped sequence diagrams and the
 * highlighted roles, and a classifier-role command gets the dropped classifiers. drop first lets
 * registered listeners cancel, and cleanupMode removes the feedback figures that remain.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleDnDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInteractionUseDnDCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CommandEvent;
import unnamed.RectFigure;

/**
 * <P>
 * シーケンス図内でのエージェントのドラッグアンドドロップ時の処理を行う．<br>
 * 
 */
public class SequenceDiagramDnDMode extends DiagramDnDMode {

	/**
	 * シーケンス図内Classifier配置時のライン確認用描画.<br>
	 */
	private Map roleFigures;

	/**
	 * コンストラクタ.<br>
	 * フィールドの初期化のみ
	 * 
	 */
	public SequenceDiagramDnDMode() {

		// フィールド初期化
		roleFigures = new HashMap();
	}

	/**
	 * <P>
	 * ドロップ対象クラス判定.<br>
	 * <li>コンポーネント・ノード等，配置できない種類の要素の場合はドロップ不可とする．
	 * 
	 * @param data
	 *            ドロップされたモデルデータ
	 * @return ドロップが可能かどうか
	 */
	@Override
	protected boolean isDroppable(Object data) {
		// シーケンス図はそれ自体の配置を除いて配置可能
		if (data instanceof USequenceDiagram) {
			// Compared by reference, so only the diagram being edited is refused.
			return data != diagramContext.getDiagram();
		}
		// Anything that is neither a sequence diagram nor a classifier is refused.
		if (!(data instanceof UClassifier)) {
			return false;
		}

		// コンポーネント、ノード、成果物、ドメイン、外部エンティティ、データストア、要求、テストケースは配置しない
		if (data instanceof UComponent || data instanceof UNode
				|| data instanceof UArtifact
				|| data instanceof EREntity
				|| ClassifierTypes.isDomain((UClassifier) data)
				|| ClassifierTypes.isExternalEntity((UClassifier) data)
				|| ClassifierTypes.isDataStore((UClassifier) data)
				|| ClassifierTypes.isRequirement((UClassifier) data)
				|| ClassifierTypes.isTestCase((UClassifier) data)) {
			return false;
		}

		// ユースケースの追加設定内容を反映して配置可否を決定する
		if (data instanceof UUseCase) {
			// Use cases are allowed only when this setting is true; every other classifier that
			// passed the checks above is accepted.
			return AppContext.ConfigSettings.getBoolean("basic.seq_col.allow_usecase_base_class");
		}

		return true;
	}

	/**
	 * <P>
	 * 配置するクラスの処理を行う.<br>
	 * <li>シーケンス図とクラスに分け，それぞれ対応する処理をそれぞれ呼び出す．
	 * 
	 * @param e
	 *            ドロップイベント
	 * @param data
	 *            ドロップされたデータ
	 */
	@Override
	protected void dropModels(DropTargetDropEvent e, Set data) {
		Set diagrams = new HashSet();
		Set classifiers = new HashSet();

		for (Iterator it = data.iterator(); it.hasNext();) {
			// Every dropped element must be a UModelElement for this cast; elements that are
			// neither sequence diagrams nor classifiers are ignored.
			UModelElement ns = (UModelElement) it.next();
			if (ns instanceof USequenceDiagram) {
				diagrams.add(ns);
				continue;
			}
			if (ns instanceof UClassifier) {
				classifiers.add(ns);
			}
		}
		// The trigger is the set of highlighted roles, not whether any sequence diagram was
		// dropped.
		if (!getRolePresentations().isEmpty()) {
			// 相互作用の利用の配置処理を行う．
			CreateInteractionUseDnDCommand command1 = new CreateInteractionUseDnDCommand();
			command1.setModels(diagrams);
			command1.setDiagram(diagramContext.getDiagram());
			// Both commands get the same drop location from getDropLocation.
			command1.setLocation(getDropLocation(e));
			command1.setPresentations(getRolePresentations());
			executeCommand(new CommandEvent(diagramContext.getComponent(),
					0, "CreateInteractonUseDnD",
					command1, 0));
		}
		// The classifier-role command runs only when at least one classifier was dropped.
		if (!classifiers.isEmpty()) {
			// クラスの配置処理を行う．
			CreateClassifierRoleDnDCommand command2 = new CreateClassifierRoleDnDCommand();
			command2.setModels(classifiers);
			command2.setDiagram(diagramContext.getDiagram());
			command2.setLocation(getDropLocation(e));
			executeCommand(new CommandEvent(diagramContext.getComponent(),
					0, "CreateClassifierRoleDnD",
					command2, 0));
		}
	}

	/**
	 * <P>
	 * ドラッグアンドドロップ時の対象の表現処理.<br>
	 * <li>枠線のみ描画すれば良い.
	 * 
	 * @param data
	 *            ドロップされたデータ
	 * @param location
	 *            ドロップされた位置
	 */
	@Override
	protected void showDropFeedback(List data, Pnt2d location) {
		// Every call walks all presentations of the diagram. A role is highlighted when its centre
		// x lies in [location.x, location.x + 80]; for example, a cursor at x 100 highlights roles
		// centred from 100 to 180, and all other roles lose their frame.
		Iterator it = diagramContext.getDiagram().getPresentations()
				.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof IClassifierRolePresentation) {
				IClassifierRolePresentation p = (IClassifierRolePresentation) obj;
				if (location.x <= p.getCenterX()
						&& location.x + 80 >= p.getCenterX()) {
					// 図形の追加処理
					addRoleFigure(p);
				} else {
					// 図形の削除処理
					removeRoleFigure(p);
				}
			}
		}
	}

	/**
	 * <P>
	 * 表示要素の位置に枠線の図形を追加して描画する.<br>
	 * <li>既に追加されている場合は何もしない．
	 * 
	 * @param obj
	 *            枠線を表示する表示要素
	 */
	private void addRoleFigure(IRectPresentation obj) {
		// The key check keeps at most one frame per role, so repeated feedback calls do not stack
		// figures.
		if (roleFigures.containsKey(obj)) {
			return;
		}
		Pnt2d pp = obj.getLocation();
		double x = pp.x;
		double y = pp.y;
		double w = obj.getWidth();
		double h = obj.getHeight();

		// The frame copies the role's location and size when it is added; the shown code does not
		// update it while it stays.
		RectFigure f = new RectFigure(x, y, w, h);
		roleFigures.put(obj, f);

		f.setLineStyle(11);
		f.setFillStyle(0);
		f.setLineStyle(2);

		drawingLayer.addFigure(f);
		editStateManager.repaint();
		editStateManager.repaint();
	}

	/**
	 * <P>
	 * 表示要素に対応する枠線の図形を削除する.
	 * 
	 * @param obj
	 *            枠線を削除する表示要素
	 */
	private void removeRoleFigure(IRectPresentation obj) {
		// Roles without a frame are ignored, so removing is harmless for roles that were never
		// highlighted.
		if (!roleFigures.containsKey(obj)) {
			return;
		}

		RectFigure f = (RectFigure) roleFigures.remove(obj);
		drawingLayer.removeFigure(f);
		f = null;
		editStateManager.repaint();
		editStateManager.repaint();
	}

	/**
	 * <P>
	 * モードの処理を抜ける際の後処理を行う．
	 */
	@Override
	protected void cleanupMode() {

		// 初期化処理
		editStateManager.clearSelection();
		editStateManager.clearFeedback();
		editStateManager.clearStatus();

		// Each figure is taken off the drawing layer before the map is cleared, so no frame stays
		// drawn after leaving the mode.
		Iterator it = roleFigures.keySet().iterator();
		while (it.hasNext()) {
			IRectPresentation obj = (IRectPresentation) it.next();
			RectFigure f = (RectFigure) roleFigures.get(obj);
			drawingLayer.removeFigure(f);
			f = null;
		}

		roleFigures.clear();
	}

	/**
	 * <P>
	 * 枠線を表示中のClassifierRole表示要素のリストを作成する.
	 * @return ClassifierRole表示要素のリスト
	 */
	private List getRolePresentations() {
		// The cast holds because only showDropFeedback adds entries, and only for classifier
		// roles; the order follows HashMap iteration.
		List list = new ArrayList();
		Iterator it = roleFigures.keySet().iterator();
		while(it.hasNext()){
			IClassifierRolePresentation f = (IClassifierRolePresentation)it.next();
			list.add(f);
		}
		return list;
	}
	
	/**
	 * <P>
	 * ドラッグアンドドロップ時の処理を行う．<br>
	 * ドロップイベントのDropTransferを作成して全てのリスナに渡し，<br>
	 * キャンセルされた場合はドロップ処理を行わない．
	 * 
	 * @param e
	 *            ドロップイベント
	 */
	public void drop(DropTargetDropEvent e) {
		// ドロップ
		DropTransfer dropTransfer = new DropTransfer(e);
		// Every listener gets the same DropTransfer wrapper, and the cancel flag is checked only
		// after all of them ran.
		for (Iterator iter = dropListeners.iterator(); iter
				.hasNext();) {
			DropTargetListener l = (DropTargetListener) iter.next();
			l.drop(dropTransfer);
		}

		// A cancelled drop ends the drop and disables the diagram view element without placing
		// anything.
		if (dropTransfer.isCanceled()) {
			DiagramViewElement ui = diagramContext.getFrame().getDiagramViewElement();
			endDrop(null, true);
			ui.setEnabled(false);
			return;
		}

		// Transfers from outside this JVM are handled through the DropTransfer wrapper, and local
		// ones through the original event.
		if (!e.isLocalTransfer()) {
			handleDrop(dropTransfer);
		} else {
			handleDrop(e);
		}
		return;
	}
}
